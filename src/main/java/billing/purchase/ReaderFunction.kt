package billing.purchase

import callback.LineHandler
import java.io.BufferedReader

/** Hands each line that [invoke] reads to [handler]; [kind] is always 3 here. */
class ReaderFunction(private val handler: LineHandler, kind: Int) {
    fun invoke(reader: BufferedReader) = reader.forEachLine { handler.handle(it) }
}
