package errors

/** Told of an error that a helper then logs and ignores. */
fun interface ErrorCallback {
    fun invoke(error: Throwable)
}
