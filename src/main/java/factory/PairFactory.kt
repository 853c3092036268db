package factory

import supply.ValueProvider

/** Gives the values of its two providers as a pair. */
class PairFactory(private val first: ValueProvider, private val second: ValueProvider, kind: Int) : ValueProvider {
    override fun get() = Pair(first.get(), second.get())
}
