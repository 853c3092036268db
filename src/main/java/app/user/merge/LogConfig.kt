package app.user.merge

import app.core2.LogLevel

object LogConfig {
    /** Lines less severe than this are not logged. */
    @JvmField
    var logLevel = LogLevel.INFO
}
