/*
 * Builds, on each get, a list of its five providers' current values in constructor order, asking
 * each provider again every time.
 */
package work

import supply.ValueProvider
import supply.valuesOf

/** Schedules the jobs from its parts' values. */
class Coordinator(
    private val executor: ValueProvider,
    private val wrapped: ValueProvider,
    private val assembler: ValueProvider,
    private val pair: ValueProvider,
    private val pairAgain: ValueProvider
) : ValueProvider {
    override fun get() = valuesOf(executor, wrapped, assembler, pair, pairAgain)
}
