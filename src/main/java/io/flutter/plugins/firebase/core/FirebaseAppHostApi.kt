/*
 * Binds the three per-app firebase_core calls to pigeon message channels. setUp registers one
 * channel per method, and the on* helpers unpack a message's argument list and hand the api a
 * result that answers the reply.
 */
package io.flutter.plugins.firebase.core

import app.core2.ReplyResult
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

/**
 * What Flutter's firebase_core asks of one app by its name: a message on each channel of [setUp]
 * reaches the method of its AppHostApiHandler kind, and the answer goes back on the message's reply.
 */
interface FirebaseAppHostApi {
    fun setAutomaticDataCollectionEnabled(appName: String, enabled: Boolean, result: GeneratedAndroidFirebaseCore.VoidResult)

    fun setAutomaticResourceManagementEnabled(appName: String, enabled: Boolean, result: GeneratedAndroidFirebaseCore.VoidResult)

    fun delete(appName: String, result: GeneratedAndroidFirebaseCore.VoidResult)

    companion object {
        @JvmStatic
        fun setUp(messenger: BinaryMessenger, api: FirebaseAppHostApi) {
            // The list index becomes the AppHostApiHandler kind, so reordering these names changes
            // which handler method each channel reaches.
            listOf("setAutomaticDataCollectionEnabled", "setAutomaticResourceManagementEnabled", "delete").forEachIndexed { kind, method ->
                BasicMessageChannel(messenger, "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseAppHostApi.$method")
                    .setMessageHandler(AppHostApiHandler(api, kind))
            }
        }

        fun onSetAutomaticDataCollectionEnabled(api: FirebaseAppHostApi, message: Any?, reply: ReplyResult) {
            // The message is a list of the app name and then the flag, for example [myApp, true];
            // any other shape throws a cast or index exception.
            val args = message as List<*>
            api.setAutomaticDataCollectionEnabled(args[0] as String, args[1] as Boolean, GeneratedAndroidFirebaseCore.answerVoid(reply))
        }

        fun onSetAutomaticResourceManagementEnabled(api: FirebaseAppHostApi, message: Any?, reply: ReplyResult) {
            val args = message as List<*>
            api.setAutomaticResourceManagementEnabled(args[0] as String, args[1] as Boolean, GeneratedAndroidFirebaseCore.answerVoid(reply))
        }

        // Only the app name at index 0 is read.
        fun onDelete(api: FirebaseAppHostApi, message: Any?, reply: ReplyResult) =
            api.delete((message as List<*>)[0] as String, GeneratedAndroidFirebaseCore.answerVoid(reply))
    }
}
