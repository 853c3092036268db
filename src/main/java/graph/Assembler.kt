package graph

import supply.ValueProvider
import supply.valuesOf

/** Puts together the values of its three parts; [kind] 1 builds from the context, 0 is the root. */
class Assembler(private val first: Any, private val second: Any, private val third: Any, kind: Int) : ValueProvider {
    override fun get() = valuesOf(first, second, third)
}
