/*
 * Builds a query log line from the category's items, joined with an empty separator and followed
 * by a space, then a format filled with the identifier and the type's enum name. Both variants
 * build the same text.
 */
package billing.purchase

import app.user.merge.g0_2

import app.core2.v1_2

/**
 * Builds the log message for a purchase query.
 */
public class PurchaseQueryMessage(
  @JvmField public val category: g0_2,
  @JvmField public val identifier: String,
  @JvmField public val type: v1_2,
  @JvmField public val variant: Int,
) : kotlin.jvm.internal.l_2<Any?>(0), jh.a_2<Any?> {

  override fun invoke(): Any? {
    when (variant) {
      0 -> {
        val builder = StringBuilder()
          .append(wg.k.Y0(category.a() as Iterable<*>, "", null, null, 0, null, 62)).append(' ')
        val args = arrayOfNulls<Any>(2)
        val typeName = type.name
        args[0] = identifier
        args[1] = typeName
        // The two-element array fills the two %s placeholders in order, first the identifier and
        // then the type name.
        return v.d_2.e(args, 2, "Querying Purchase with %s and type %s", builder)
      }
      else -> {
        val builder = StringBuilder()
          .append(wg.k.Y0(category.a() as Iterable<*>, "", null, null, 0, null, 62)).append(' ')
        val args = arrayOfNulls<Any>(2)
        val typeName = type.name
        args[0] = identifier
        args[1] = typeName
        return v.d_2.e(args, 2, "Querying Purchase with %s and type %s", builder)
      }
    }
  }
}
