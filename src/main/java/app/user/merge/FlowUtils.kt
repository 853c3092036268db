/*
 * Holds the one replaceable sink that the helpers' log lines go to.
 */
package app.user.merge

import android.util.Log
import app.core2.LogSink

object FlowUtils {
    /** Writes to Android's log unless it is replaced. */
    @JvmField
    var logHandler: LogSink = object : LogSink {
        override fun log(tag: String, message: String) {
            Log.d(tag, message)
        }

        override fun logError(message: String, throwable: Throwable?) {
            // Errors use this fixed tag rather than a caller's, and Android's log adds the
            // throwable's stack trace when one is given.
            Log.e("[Purchases] - ERROR", message, throwable)
        }
    }
}
