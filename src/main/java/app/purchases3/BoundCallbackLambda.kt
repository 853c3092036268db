/*
 * Pairs a two-argument handler with a fixed target so it can be used as a one-argument function.
 */
package app.purchases3

import app.core2.ErrorEvent
import app.events.EventTarget

class BoundCallbackLambda(
    private val handler: (Any, EventTarget) -> Unit,
    private val target: EventTarget,
    private val kind: Int
) : (Any) -> Unit {
    override fun invoke(event: Any) {
        // Kind 0 casts the event to `ErrorEvent` and other kinds cast it to `HandlerEvent`. A
        // mismatched event throws `ClassCastException`.
        when (kind) {
            0 -> handler.invoke(event as ErrorEvent, target)
            else -> handler.invoke(event as HandlerEvent, target)
        }
    }
}
