package app.tasks2

import android.content.ContentResolver
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import vg.Failure
import vg.Outcome
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * The content uris that Flutter reads over the message channels of MessageHandler: each range that
 * kind 0 reads waits here under its offset until kind 1 answers it and kind 2 releases it. Its
 * reads run on IO threads within [scope], so they end with it.
 */
class ContentStore(@JvmField val resolver: ContentResolver?, scope: CoroutineScope) :
    CoroutineScope by scope + Dispatchers.IO {
    @JvmField
    val ranges = ConcurrentHashMap<Long, UriContentChunkResult>()

    fun release(handle: Long) {
        ranges.remove(handle) ?: throw IllegalArgumentException("No range read at $handle")
    }
}

/** Opens [uri] on [resolver], failing with the handlers' message when there is none. */
internal fun open(resolver: ContentResolver?, uri: String): InputStream {
    if (resolver == null) throw Exception("ContentResolver is null")
    return resolver.openInputStream(Uri.parse(uri)) ?: throw Exception("Cannot open $uri")
}

/** Answers [reply] with what [block] gives, or with its failure. */
internal inline fun answer(reply: ReplyHandler, block: () -> Any?) {
    reply.invoke(
        try {
            Outcome(block())
        } catch (e: Exception) {
            Outcome(Failure(e))
        }
    )
}
