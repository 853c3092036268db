package text

object StringSearch {
    /** The index of the last '.' in [text], or -1 when there is none. */
    @JvmStatic
    fun lastDotIndex(text: String): Int = text.lastIndexOf('.')
}
