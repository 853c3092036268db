/*
 * Dispatches one callback argument by caseIndex. Case 0 casts it to ErrorEvent and passes it to
 * ErrorReporting.report, together with the callback's reporter and result and the output of e_2.w
 * with an empty map. Every other index casts it to a map and hands it to callback.result.success.
 */
package app.purchases2

import app.channel.ErrorReporting
import app.channel.ResultCallback
import app.core2.ErrorEvent
import kotlin.jvm.internal.Lambda

// One class serves several callbacks; caseIndex selects which one runs.
class PurchaseResultHandler(
    val callback: ResultCallback,
    val caseIndex: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val error = p1 as ErrorEvent
                ErrorReporting.report(
                    callback.reporter,
                    com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()),
                    callback.result
                )
            }

            else -> {
                val data = p1 as Map<*, *>
                callback.result.success(data)
            }
        }
    }
}
