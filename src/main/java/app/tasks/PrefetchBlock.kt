package app.tasks

import android.content.ContentResolver
import app.tasks2.ReplyHandler
import app.tasks2.answer
import app.tasks2.open
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Reads [uri] through once, so the provider has it at hand, and answers its length in bytes (MessageHandler kind 3). */
class PrefetchBlock(
    private val uri: String,
    private val resolver: ContentResolver,
    private val reply: ReplyHandler,
    continuation: Continuation<*>?,
    kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = answer(reply) {
        open(resolver, uri).use { input ->
            val buffer = ByteArray(8192)
            var total = 0L
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                total += n
            }
            total
        }
    }
}
