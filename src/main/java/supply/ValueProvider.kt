package supply

/** Gives a value of the component graph when it is asked for. */
fun interface ValueProvider {
    fun get(): Any?
}

/** The values that [parts] stand for: a provider's value, or the part itself. */
fun valuesOf(vararg parts: Any?): List<Any?> = parts.map { if (it is ValueProvider) it.get() else it }
