package graph

import supply.ValueProvider
import java.util.concurrent.Executors

object BaseFactory {
    /** The graph's default part: a thread of its own for the jobs. */
    @JvmField
    val instance = ValueProvider { Executors.newSingleThreadExecutor() }
}
