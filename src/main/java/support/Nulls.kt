package support

import android.util.Log

object Nulls {
    @JvmStatic
    fun check(value: Any?) {
        if (value == null) throw NullPointerException()
    }

    /** Reports that a graph was asked for without the part named [name]; the caller then gives none. */
    @JvmStatic
    fun reportMissing(name: String?) {
        Log.e("Nulls", "$name must be set")
    }
}
