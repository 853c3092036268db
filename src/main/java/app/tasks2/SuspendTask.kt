package app.tasks2

import kotlinx.coroutines.CoroutineScope
import java.io.FileNotFoundException
import kotlin.coroutines.Continuation

/** Answers whether [uri] can be opened (MessageHandler's default kind); [kind] is always 0 here. */
class SuspendTask(
    private val owner: ContentStore,
    private val uri: String,
    private val reply: ReplyHandler,
    continuation: Continuation<*>?,
    kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = answer(reply) {
        try {
            open(owner.resolver, uri).close()
            true
        } catch (e: FileNotFoundException) {
            false
        }
    }
}
