package helper

import factory.ValueFactory
import supply.ValueProvider

/** Binds the graph's context: [kind] 1 gives the context, 0 its application context. */
class ContextBinding(private val factory: ValueFactory, private val kind: Int) : ValueProvider {
    override fun get(): Any? {
        val context = factory.get() as android.content.Context
        return if (kind == 1) context else context.applicationContext
    }
}
