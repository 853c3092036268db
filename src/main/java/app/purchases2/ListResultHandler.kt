/*
 * Dispatches one callback argument by caseIndex. Case 0 reports an ErrorEvent through
 * ErrorReporting. Case 1 hands a list to callback.result.success. Every other index wraps a case-1
 * handler and runs it in a coroutine launched on AppScopes.main, so success is called from that
 * coroutine rather than synchronously.
 */
package app.purchases2

import app.channel.ErrorReporting
import app.channel.ResultCallback
import app.core2.ErrorEvent
import app.scopes.AppScopes
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

// One class serves several callbacks; caseIndex selects which one runs.
class ListResultHandler(
    val callback: ResultCallback,
    val caseIndex: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val  error = p1 as ErrorEvent
                ErrorReporting.report( callback.reporter, com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()), callback.result )
            }

            1 -> {
                val result = p1 as List<*>
                callback.result.success(result)
            }

            else -> {
                val result = p1 as List<*>
                val onList = ListResultHandler(callback, 1)
                // Delivers the list from the main scope.
                AppScopes.main.launch { onList(result) }
            }
        }
    }
}
