/*
 * Registers every native channel when the activity is created and cancels its main scope when it
 * is destroyed; because ContentStore runs in that scope, its reads end then too. Pickers answer
 * the single stored pendingResult through onActivityResult.
 */
package com.devlooper.selritor

import android.content.Intent
import android.os.Bundle
import app.bootstrap.PluginHandler
import app.selritor.bridge.ChannelHandler
import app.tasks2.ContentStore
import app.tasks2.MessageHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FirebaseAppHostApi
import io.flutter.plugins.firebase.core.FirebaseCoreHostApi
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.crashlytics.generated.FirebaseCrashlyticsHostApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import storage.SafOperations

/**
 * The Flutter screen. Its method channel reaches ChannelHandler, which answers on this activity, and
 * the app-icon channel PluginHandler; its content message channels reach MessageHandler, one kind
 * each, firebase_core's FlutterFirebaseCorePlugin, and firebase_crashlytics' its plugin.
 */
class MainActivity : FlutterActivity(), CoroutineScope by MainScope() {
    companion object {
        /**
         * The content channels sit under this name, for example
         * com.devlooper.selritor/native/content/range.
         */
        const val CHANNEL = "com.devlooper.selritor/native"
        const val ICON_CHANNEL = "dynamic_app_icon_flutter_plus"
    }

    /** The call waiting for a picker's result. */
    @JvmField
    var pendingResult: MethodChannel.Result? = null

    /**
     * onActivityResult answers both request codes the same way, so they only need to differ from
     * any other request code this activity uses.
     */
    @JvmField
    val folderRequestCode = 1001

    @JvmField
    val videoRequestCode = 1002

    @JvmField
    val safOperations = SafOperations(0, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SafOperations gets this activity, its scope, the IO dispatcher and a label before any
        // channel is registered.
        safOperations.context = this
        safOperations.scope = this
        safOperations.dispatcher = Dispatchers.IO
        safOperations.label = "Selritor"
        MethodChannel(binaryMessenger, CHANNEL).setMethodCallHandler(ChannelHandler(0, this))
        MethodChannel(binaryMessenger, ICON_CHANNEL).setMethodCallHandler(PluginHandler(this, 0))
        // One store serves all five content channels, so a range read on one channel is answered
        // and released on the others.
        val contentStore = ContentStore(contentResolver, this)
        // The list index is the MessageHandler kind: range 0, length 1, release 2, prefetch 3,
        // exists 4. Reordering the list changes which job each channel runs.
        listOf("range", "length", "release", "prefetch", "exists").forEachIndexed { kind, job ->
            BasicMessageChannel(binaryMessenger, "$CHANNEL/content/$job").setMessageHandler(MessageHandler(contentStore, kind))
        }
        // One plugin object answers both of firebase_core's host APIs.
        val firebaseCore = FlutterFirebaseCorePlugin(applicationContext)
        FirebaseCoreHostApi.setUp(binaryMessenger, firebaseCore)
        FirebaseAppHostApi.setUp(binaryMessenger, firebaseCore)
        FirebaseCrashlyticsHostApi.setUp(binaryMessenger, FlutterFirebaseCrashlyticsPlugin())
    }

    /** Answers the pending pick with the chosen folder's or video's uri, or null when cancelled. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == folderRequestCode || requestCode == videoRequestCode) {
            // A cancelled pick, or a success that carries no data, answers null.
            val uri = if (resultCode == RESULT_OK) data?.data else null
            pendingResult?.success(uri?.toString())
            // Cleared so that a later result is not sent to a call that was already answered.
            pendingResult = null
        }
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
