/*
 * Acts as a Deferred's completion handler and settles the completer in exactly one of three ways,
 * chosen by the cause.
 */
package futures

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

/** Hands a finished Deferred's value, failure or cancellation on to a future's completer. */
class CompletionForwarder(
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val deferred: Deferred<*>
) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            // A null cause means the Deferred completed normally, so getCompleted returns its
            // value without throwing.
            null -> completer.set(deferred.getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
