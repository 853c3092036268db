package persistence

import android.database.sqlite.SQLiteDatabase
import transport.TransportContext

/** Work done on the store's database; kind 0 lists every transport context. */
class StoreFunction(@JvmField val kind: Int) {
    fun apply(database: SQLiteDatabase): Any? {
        val contexts = ArrayList<TransportContext>()
        database.rawQuery("SELECT backend_name, priority FROM transport_contexts", arrayOf()).use {
            while (it.moveToNext()) {
                contexts.add(TransportContext(it.getString(0), it.getInt(1)))
            }
        }
        return contexts
    }
}
