/*
 * Runs the callback on a database connection, either directly on the raw connection or inside a
 * transaction. For non-oneShot transactions the tracker is synced before and refreshed after, but
 * only when no enclosing transaction is open.
 */
package app.placement

import v1.Database
import v1.TransactionType
import v1.Transactor
import app.work.RawConnectionSource

internal suspend fun placementLoadCoroutine(receiver: Transactor, callback: (Any?) -> Any?, sdk: Database, noEvent: Boolean, oneShot: Boolean): Any? {
    if (!noEvent) {
        return callback((receiver as RawConnectionSource).rawConnection())
    }
    // oneShot picks a DEFERRED transaction and skips both tracker steps; otherwise the transaction
    // is IMMEDIATE.
    val cond = if (oneShot) TransactionType.DEFERRED else TransactionType.IMMEDIATE
    if (!oneShot) {
        if (!receiver.inTransaction()) {
            sdk.tracker().sync()
        }
    }
    val coro = TransactionBlock(null, callback, 0)
    val result = receiver.withTransaction(cond, coro)
    if (oneShot) {
        return result
    }
    if (!receiver.inTransaction()) {
        val flow = sdk.tracker()
        flow.worker.refresh(flow.onScheduled, flow.onCompleted)
    }
    return result
}
