/*
 * Gets a connection from the database, passing oneShot, and runs placementLoadCoroutine on it with
 * the same flags and callback.
 */
package app.placement

import v1.Database

internal suspend fun placementLoadLauncher(sdk: Database, noEvent: kotlin.Boolean, oneShot: kotlin.Boolean, callback: kotlin.Function1<Any?, Any?>): kotlin.Any? {
    return sdk.useConnection(oneShot) {
        p1 -> placementLoadCoroutine(p1, callback, sdk, noEvent, oneShot)
    }
}
