/*
 * Coroutine body that asks the CacheWarmer to fetch the checkpoint page numbered pageIndex.
 */
package app.warmup

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that has [source] fetch the checkpoint page [pageIndex]. */
class CheckpointFetch(
    private val source: CacheWarmer,
    private val pageIndex: Int,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both caseIndex values lead to the same fetchCheckpointPage call.
        when (caseIndex) {
            0 -> source.fetchCheckpointPage(pageIndex)
            else -> source.fetchCheckpointPage(pageIndex)
        }
    }
}
