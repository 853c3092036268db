package factory

import supply.ValueProvider

/** Gives [value], or its value when it is itself a provider; [kind] 1 holds the context, 0 wraps a factory. */
class ValueFactory(private val value: Any, kind: Int) : ValueProvider {
    override fun get(): Any? = if (value is ValueProvider) value.get() else value
}
