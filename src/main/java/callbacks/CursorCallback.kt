package callbacks

import android.database.Cursor
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import logging.Logger
import metrics.ClientMetrics
import persistence.SqliteEventStore
import storage.SafOperations

/**
 * Kind 3 turns log_event_dropped rows (log source, reason code, count) into ClientMetrics: the rows
 * are grouped per log source in [groups], the builder's scope list gets one entry per source, and
 * the window runs from the last metrics upload to the store's clock.
 */
class CursorCallback(
    private val store: SqliteEventStore,
    private val groups: HashMap<Any?, Any?>,
    private val builder: SafOperations,
    @JvmField val kind: Int
) : (Cursor) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            val source = cursor.getString(0)
            val number = cursor.getInt(1)
            val reason = LogEventDropped.Reason.entries.firstOrNull { it.number == number } ?: LogEventDropped.Reason.REASON_UNKNOWN.also {
                Logger.debug("SQLiteEventStore", "%d is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", number)
            }
            (groups.getOrPut(source) { ArrayList<Pair<Long, LogEventDropped.Reason>>() } as ArrayList<Pair<Long, LogEventDropped.Reason>>)
                .add(Pair(cursor.getLong(2), reason))
        }
        val sources = builder.scope as ArrayList<Pair<String, List<Pair<Long, LogEventDropped.Reason>>>>
        for ((source, drops) in groups) {
            sources.add(Pair(source as String, drops as List<Pair<Long, LogEventDropped.Reason>>))
        }
        val database = store.getDatabase()
        val lastUpload = database.compileStatement("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1")
            .simpleQueryForLong()
        builder.context = Pair(lastUpload, store.clock.getTime())
        builder.dispatcher = database.compileStatement("PRAGMA page_size").simpleQueryForLong() *
            database.compileStatement("PRAGMA page_count").simpleQueryForLong()
        val window = builder.context as Pair<Long, Long>
        return ClientMetrics(window.first, window.second, sources.toList(), builder.dispatcher as Long, builder.label as String)
    }
}
