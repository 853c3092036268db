/*
 * Stand-in for the platform side of firebase_crashlytics (Firebase's Crashlytics SDK is served by
 * no registry we may use, and it reports to Firebase's servers): it records what it is given and
 * answers from that. Nothing is sent anywhere.
 */
package io.flutter.plugins.firebase.crashlytics

import io.flutter.plugins.firebase.crashlytics.generated.FirebaseCrashlyticsHostApi
import io.flutter.plugins.firebase.crashlytics.generated.RecordErrorRequest

class FlutterFirebaseCrashlyticsPlugin : FirebaseCrashlyticsHostApi {
    val keys = HashMap<String, String>()
    val logs = ArrayList<String>()
    val unsent = ArrayList<RecordErrorRequest>()
    val sent = ArrayList<RecordErrorRequest>()
    var userId: String? = null
    var collectionEnabled = true

    override fun recordError(request: RecordErrorRequest, callback: (Result<Unit>) -> Unit) {
        if (collectionEnabled) unsent += request
        callback(Result.success(Unit))
    }

    override fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    override fun setUserIdentifier(identifier: String) {
        userId = identifier
    }

    override fun log(message: String) {
        logs += message
    }

    override fun setCrashlyticsCollectionEnabled(enabled: Boolean, callback: (Result<Boolean>) -> Unit) {
        collectionEnabled = enabled
        callback(Result.success(collectionEnabled))
    }

    override fun checkForUnsentReports(callback: (Result<Boolean>) -> Unit) = callback(Result.success(unsent.isNotEmpty()))

    override fun deleteUnsentReports() = unsent.clear()

    /** Whether a fatal error was recorded. */
    override fun didCrashOnPreviousExecution(callback: (Result<Boolean>) -> Unit) =
        callback(Result.success((unsent + sent).any { it.fatal }))

    override fun sendUnsentReports() {
        sent += unsent
        unsent.clear()
    }

    override fun crash() = throw RuntimeException("Test crash requested by Flutter")
}
