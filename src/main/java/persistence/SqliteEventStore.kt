/*
 * Creates its schema on first open and stamps the first metrics window with the clock's time. Work
 * reaches the database through getDatabase and is grouped by inTransaction, so it commits or rolls
 * back as a whole. recordDroppedEvent adds to existing counts rather than overwriting them.
 */
package persistence

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

/** Events, dropped-event counts and the last metrics upload time, in one SQLite database. */
class SqliteEventStore(
    context: Context,
    @JvmField val clock: Clock,
    @JvmField val config: StoreConfig
) : SQLiteOpenHelper(context, "com.google.android.datatransport.events", null, 1), EventStore {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB)")
        // This key allows one row per source and reason, which recordDroppedEvent's upsert depends
        // on.
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        // Seeds the state row with the creation time, so the first window starts there; at now =
        // 1,000,000 it reads 1,000,000.
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf<Any>(clock.getTime()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun getDatabase(): SQLiteDatabase = writableDatabase

    /** Adds [count] to the drops recorded for [logSource] with [reason]. */
    fun recordDroppedEvent(count: Int, reason: LogEventDropped.Reason, logSource: String) {
        // Recording 2 drops and then 3 for the same source and reason leaves one row that counts
        // 5.
        getDatabase().execSQL(
            "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) " +
                "DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
            arrayOf<Any>(logSource, reason.number, count)
        )
    }

    /** Runs [function] in one transaction, committed only when it returns. */
    fun inTransaction(function: StoreFunction): Any? {
        val database = getDatabase()
        database.beginTransaction()
        try {
            val result = function.apply(database)
            // Reached only if apply returns, so an exception rolls the work back; endTransaction
            // runs in finally either way.
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        /** Hands [cursor] to [callback] and closes it afterwards. */
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, callback: (Cursor) -> Any?): Any? = cursor.use(callback)
    }
}
