/*
 * ProductsResponseLog builds a log line about an Amazon ProductDataResponse when it is invoked. It
 * uses the same layout as RequestedProductsLog: the joined prefix from encoded.parts(), a space,
 * then one formatted argument. Kind 0 reports the request status, and any other kind reports the
 * unavailable SKUs.
 */
package store.billing

import app.user.merge.LogMessageKey
import com.amazon.device.iap.model.ProductDataResponse
import text.LogFormat

class ProductsResponseLog(
    val encoded: LogMessageKey,
    val response: ProductDataResponse,
    val kind: Int
) : Function0<String> {
    override fun invoke(): String {
        return when (kind) {
            0 -> {
                val stringBuilder = StringBuilder()
                stringBuilder.append(encoded.parts().joinToString(separator = ""))
                stringBuilder.append(' ')
                LogFormat.appendFormatted(
                    arrayOf<Any?>(response.requestStatus.name),
                    1,
                    "Products request finished with result %s",
                    stringBuilder
                )
            }
            else -> {
                val stringBuilder = StringBuilder()
                stringBuilder.append(encoded.parts().joinToString(separator = ""))
                stringBuilder.append(' ')
                LogFormat.appendFormatted(
                    arrayOf<Any?>(response.unavailableSkus),
                    1,
                    "Unavailable products: %s",
                    stringBuilder
                )
            }
        }
    }
}
