/*
 * Defers delivery of an `ErrorEvent` to an optional callback, and `kind` selects how.
 */
package app.purchases3

import app.core2.ErrorEventWrapper
import app.core2.ErrorEvent
import app.core2.LogLevel
import app.logging.LogMessageLambda
import app.text.LogText
import app.user.merge.LogConfig
import app.user.merge.LogMessageKey
import app.user.merge.LogOutput

class PurchaseLogLambda(
    private val callback: ((Any) -> Unit)?,
    private val value: ErrorEvent,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Kind 0 passes the event through as is. Any other kind first writes a `[Purchases]` debug
        // line when the configured level allows it, then passes the event wrapped in
        // `ErrorEventWrapper`.
        when (kind) {
            0 -> callback?.invoke(value)
            else -> {
                val message = LogMessageLambda(LogMessageKey.DEBUG, 20)
                // A debug message is only written when the configured level allows it
                val level = LogLevel.DEBUG
                val handler = LogOutput.handler
                if (LogConfig.level.compareTo(level) <= 0) {
                    handler.d(LogText.withLevel(level, StringBuilder("[Purchases] - ")), message.invoke() as String)
                }
                // With a null callback the event is dropped, but the debug line has already been
                // written.
                callback?.invoke(ErrorEventWrapper(value))
            }
        }
    }
}
