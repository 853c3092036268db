/*
 * Forces DispatcherHolder to initialise, then returns the default dispatcher.
 */
package app.init

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object WarmupAction : () -> CoroutineDispatcher {
    override fun invoke(): CoroutineDispatcher {
        // Touches the holder so that it is initialised first.
        DispatcherHolder.lazyDispatcher
        return Dispatchers.Default
    }
}
