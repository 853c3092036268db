package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object Launcher {
    /**
     * Starts [block] in [scope]. Bit 1 of [defaults] leaves out [context], so the scope's own
     * context alone is used; bit 2 starts the coroutine the default way.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: suspend CoroutineScope.() -> Unit,
        defaults: Int
    ): Job = scope.launch(if (defaults and 1 != 0) EmptyCoroutineContext else context!!, block = block)
}
