/*
 * Calls completer.invoke with null when case 0 receives an ErrorEvent. Otherwise it passes an
 * immutable one-entry map holding the String under countryCode, so the completer gets either null
 * or that map.
 */
package app.purchases2

import androidx.concurrent.futures.p_2
import app.core2.ErrorEvent
import kotlin.jvm.internal.Lambda

// One class serves several callbacks; caseIndex selects which one runs.
class CountryCodeHandler(
    val completer: p_2,
    val caseIndex: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val error = p1 as ErrorEvent
                completer.invoke( null )
            }

            else -> {
                val countryCode = p1 as String
                val data = java.util.Collections.singletonMap("countryCode", countryCode)
                completer.invoke( data )
            }
        }
    }
}
