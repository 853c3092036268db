package jobs

import supply.ValueProvider
import supply.valuesOf

/** Starts the jobs, from its parts' values. */
class Starter(
    private val executor: ValueProvider,
    private val pair: ValueProvider,
    private val assembler: ValueProvider,
    private val pairAgain: ValueProvider
) : ValueProvider {
    override fun get() = valuesOf(executor, pair, assembler, pairAgain)
}
