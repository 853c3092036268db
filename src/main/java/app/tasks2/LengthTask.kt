package app.tasks2

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Answers the range that kind 0 read at [handle], or one that tells it was not read (MessageHandler kind 1). */
class LengthTask(
    private val owner: ContentStore,
    private val handle: Long,
    private val reply: ReplyHandler,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = answer(reply) {
        owner.ranges[handle] ?: UriContentChunkResult("No range read at $handle", true, null)
    }
}
