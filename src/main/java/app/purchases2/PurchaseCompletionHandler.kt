/*
 * Handles two-argument purchase callbacks by caseIndex. Case 0 takes a nullable
 * PurchaseTransaction and a ReportEvent, and hands a present transaction on through whenSuccess to
 * TransactionResultHandler(19, callback, purchase). Case 1 sends an ErrorEvent with a
 * userCancelled flag to callback.error. Every other index chains a SyncResultHandler through
 * whenSuccess.
 */
package app.purchases2

import app.channel.ResultCallback
import app.conversion.whenSuccess
import app.coroutine.TransactionResultHandler
import app.core2.ErrorCode
import app.core2.ErrorEvent
import app.core2.ReportEvent
import app.sync.SyncResultHandler
import app.transactions.PurchaseTransaction
import kotlin.jvm.internal.Lambda

// One class serves several callbacks; caseIndex selects which one runs.
class PurchaseCompletionHandler(
    val callback: ResultCallback,
    val caseIndex: Int,
) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (caseIndex) {
            0 -> {
                val purchase = p1 as PurchaseTransaction?
                val result = p2 as ReportEvent
                // A null transaction makes this branch report an UnsupportedError instead of
                // passing anything on.
                if (purchase != null) {
                    result.whenSuccess(TransactionResultHandler(19, callback, purchase))
                } else {
                    callback.error(
                        ChannelError(
                            ErrorCode.UnsupportedError.code,
                            "Error purchasing. Null transaction returned from a successful non-upgrade purchase.",
                            emptyMap<String, Any>()
                        )
                    )
                }
            }

            1 -> {
                val error = p1 as ErrorEvent
                val userCancelled = p2 as Boolean
                // singletonMap gives an immutable one-entry map, so the error details carry only
                // the userCancelled Boolean.
                val data: Map<*,*> = java.util.Collections.singletonMap("userCancelled", userCancelled)
                callback.error(com.bumptech.glide.e_2.w(error, data))
            }

            else -> {
                val result = p1 as ReportEvent
                // p2 is cast to Boolean here, so a null or non-Boolean second argument throws
                // before whenSuccess runs.
                result.whenSuccess(SyncResultHandler(1, callback, p2 as Boolean))
            }
        }
    }
}
