/*
 * RequestedProductsLog builds a billing log line only when invoked, which lets callers pass it
 * where a lazy message supplier is expected. The text is a prefix made by joining encoded.parts()
 * with no separator, then a space, then a template chosen by kind and formatted through
 * LogFormat.appendFormatted. Kinds 0 and 1 log requested product identifiers; any other kind logs
 * tokens that were already posted.
 */
package store.billing

import app.user.merge.LogMessageKey
import text.LogFormat

class RequestedProductsLog(
    val encoded: LogMessageKey,
    val skus: Set<String>,
    val kind: Int
) : Function0<String> {
    override fun invoke(): String {
        return when (kind) {
            0 -> {
                val stringBuilder = StringBuilder()
                // The parts are joined with no separator, so parts "a" and "b" give the prefix
                // "ab".
                stringBuilder.append(encoded.parts().joinToString(separator = ""))
                stringBuilder.append(' ')
                LogFormat.appendFormatted(
                    arrayOf<Any?>(skus.joinToString()),
                    1,
                    "Requesting Amazon products with identifiers: %s",
                    stringBuilder
                )
            }
            1 -> {
                val stringBuilder = StringBuilder()
                stringBuilder.append(encoded.parts().joinToString(separator = ""))
                stringBuilder.append(' ')
                LogFormat.appendFormatted(
                    arrayOf<Any?>(skus.joinToString()),
                    1,
                    "Requesting products from the store with identifiers: %s",
                    stringBuilder
                )
            }
            else -> {
                val stringBuilder = StringBuilder()
                stringBuilder.append(encoded.parts().joinToString(separator = ""))
                stringBuilder.append(' ')
                LogFormat.appendFormatted(
                    arrayOf<Any?>(skus),
                    1,
                    "Tokens already posted: %s",
                    stringBuilder
                )
            }
        }
    }
}
