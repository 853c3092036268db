package cache

import supply.ValueProvider

object Providers {
    /** Asks [provider] once, on first use, and gives that value from then on. */
    @JvmStatic
    fun cached(provider: ValueProvider): ValueProvider {
        val value by lazy { provider.get() }
        return ValueProvider { value }
    }
}
