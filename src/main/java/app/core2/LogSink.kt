package app.core2

/** Where the helpers' log lines go. */
interface LogSink {
    fun log(tag: String, message: String)

    fun logError(message: String, throwable: Throwable?)
}
