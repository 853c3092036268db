package callback

/** Takes the lines of a file one by one. */
fun interface LineHandler {
    fun handle(line: String)
}
