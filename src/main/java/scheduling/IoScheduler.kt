package scheduling

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The shared threads for blocking file and provider work. */
object IoScheduler {
    @JvmField
    val instance: CoroutineDispatcher = Dispatchers.IO
}
