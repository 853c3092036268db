/*
 * A plain holder of the graph's providers: each field is null until assigned and can be replaced
 * at any time, and nothing here checks that they agree.
 */
package graph

import factory.ValueFactory
import helper.ContextBinding
import supply.ValueProvider

/** The providers that PluginHandler.buildComponentGraph joins; rootProvider gives the whole. */
class ComponentGraph {
    @JvmField var defaultProvider: ValueProvider? = null
    @JvmField var contextFactory: ValueFactory? = null
    @JvmField var wrappedProvider: ValueProvider? = null
    @JvmField var contextBinding: ContextBinding? = null
    @JvmField var bindingProvider: ValueProvider? = null
    @JvmField var pairProvider: ValueProvider? = null
    @JvmField var rootProvider: ValueProvider? = null
}
