package io.flutter.plugins.firebase.crashlytics.generated

/** An error that a host API method throws to answer Dart with its own code, message and details. */
class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) : Throwable()
