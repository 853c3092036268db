package source

/** Gives one value on request. */
interface ValueSource {
    fun get(): Any?
}
