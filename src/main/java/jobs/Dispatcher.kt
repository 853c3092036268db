/*
 * Builds, on each get, a list of its seven providers' current values in constructor order; each
 * provider is asked again on every call and nothing is cached.
 */
package jobs

import supply.ValueProvider
import supply.valuesOf

/** Sends the jobs out, from its parts' values. */
class Dispatcher(
    private val context: ValueProvider,
    private val wrapped: ValueProvider,
    private val pair: ValueProvider,
    private val assembler: ValueProvider,
    private val executor: ValueProvider,
    private val pairAgain: ValueProvider,
    private val pairThird: ValueProvider
) : ValueProvider {
    override fun get() = valuesOf(context, wrapped, pair, assembler, executor, pairAgain, pairThird)
}
