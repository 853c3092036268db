package app.tasks2

import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream
import kotlin.coroutines.Continuation

/**
 * Reads [length] bytes of [uri] from [offset] and keeps them in [owner] under the offset; done
 * tells that the content ended within the range (MessageHandler kind 0).
 */
class RangeTask(
    private val owner: ContentStore,
    private val offset: Long,
    private val length: Long,
    private val reply: ReplyHandler,
    private val uri: String,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = answer(reply) {
        val bytes = ByteArrayOutputStream()
        var left = length
        open(owner.resolver, uri).use { input ->
            var skipped = 0L
            while (skipped < offset) {
                val n = input.skip(offset - skipped)
                if (n <= 0) break
                skipped += n
            }
            val buffer = ByteArray(8192)
            while (left > 0) {
                val n = input.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
                if (n < 0) break
                bytes.write(buffer, 0, n)
                left -= n
            }
        }
        owner.ranges[offset] = UriContentChunkResult(null, left > 0, bytes.toByteArray())
    }
}
