package logging

import android.util.Log

/** Log calls of the transport code, all under tags prefixed with "TRuntime.". */
object Logger {
    @JvmStatic
    fun tag(name: String): String = "TRuntime.$name"

    @JvmStatic
    fun debug(name: String, format: String, arg: Any?) {
        val tag = tag(name)
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg))
        }
    }

    @JvmStatic
    fun error(name: String, message: String, e: Throwable) {
        val tag = tag(name)
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, e)
        }
    }
}
