package io.flutter.plugins.firebase.crashlytics.generated

/** An error that Dart hands to Crashlytics: what was thrown, why, what else is known, and whether it was fatal. */
data class RecordErrorRequest(
    val exception: String,
    val reason: String?,
    val information: String,
    val fatal: Boolean
)
