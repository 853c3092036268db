/*
 * Binds firebase_core's platform-wide calls to pigeon message channels, one per method, and
 * decodes each message before handing the api a result that answers the reply.
 */
package io.flutter.plugins.firebase.core

import app.core2.ReplyResult
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

/**
 * What Flutter's firebase_core asks of the platform: a message on each channel of [setUp] reaches
 * the method of its CoreHostApiHandler kind, and the answer goes back on the message's reply.
 */
interface FirebaseCoreHostApi {
    fun initializeApp(appName: String, initializeAppRequest: Map<String, Any?>, result: GeneratedAndroidFirebaseCore.Result)

    fun initializeCore(result: GeneratedAndroidFirebaseCore.Result)

    fun optionsFromResource(result: GeneratedAndroidFirebaseCore.Result)

    companion object {
        @JvmStatic
        fun setUp(messenger: BinaryMessenger, api: FirebaseCoreHostApi) {
            // The list index becomes the CoreHostApiHandler kind, so these names must stay in this
            // order.
            listOf("initializeApp", "initializeCore", "optionsFromResource").forEachIndexed { kind, method ->
                BasicMessageChannel(messenger, "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.$method")
                    .setMessageHandler(CoreHostApiHandler(api, kind))
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun onInitializeApp(api: FirebaseCoreHostApi, message: Any?, reply: ReplyResult) {
            // Index 0 is the app name and index 1 is the options map whose keys the plugin's
            // initializeApp reads.
            val args = message as List<Any?>
            api.initializeApp(args[0] as String, args[1] as Map<String, Any?>, GeneratedAndroidFirebaseCore.answer(reply))
        }

        // This helper and onOptionsFromResource ignore the message, since their calls take no
        // arguments.
        fun onInitializeCore(api: FirebaseCoreHostApi, message: Any?, reply: ReplyResult) =
            api.initializeCore(GeneratedAndroidFirebaseCore.answer(reply))

        fun onOptionsFromResource(api: FirebaseCoreHostApi, message: Any?, reply: ReplyResult) =
            api.optionsFromResource(GeneratedAndroidFirebaseCore.answer(reply))
    }
}
