/*
 * Adapts a `PurchaseCallback` into a function of `ErrorEvent` and forwards each event to it
 * unchanged.
 */
package app.purchases3

import app.core2.ErrorEvent
import app.purchases.callbacks.PurchaseCallback

class ConsumerLambda(
    private val callback: PurchaseCallback,
    private val kind: Int
) : (ErrorEvent) -> Unit {
    override fun invoke(value: ErrorEvent) {
        // Both branches make the same call, so `kind` does not change the outcome.
        when (kind) {
            0 -> callback.invoke(value)
            else -> callback.invoke(value)
        }
    }
}
