/*
 * Binds the ten Crashlytics message channels to one FirebaseCrashlyticsHostApi and turns every
 * call's outcome into a reply. setUp registers a handler for each method name and gives the name's
 * index as its kind. Each onX function unpacks the message's positional arguments and calls the
 * api. Methods without a callback are answered at once through answer; the four with a callback
 * leave the reply to a CrashlyticsFunction, and the onXResult functions turn that later Result
 * into a reply through answerLater.
 */
package io.flutter.plugins.firebase.crashlytics.generated

import app.core2.ReplyResult
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

/**
 * What Flutter's firebase_crashlytics asks of the platform: a message on each channel of [setUp]
 * reaches the method of its CrashlyticsHostApiHandler kind. Methods that answer later do so through
 * a CrashlyticsFunction, whose kind picks the result handler below.
 */
interface FirebaseCrashlyticsHostApi {
    /**
     * Answers through callback instead of returning, so onRecordError sends no reply of its own.
     */
    fun recordError(request: RecordErrorRequest, callback: (Result<Unit>) -> Unit)
    fun setCustomKey(key: String, value: String)
    fun setUserIdentifier(identifier: String)
    fun log(message: String)
    fun setCrashlyticsCollectionEnabled(enabled: Boolean, callback: (Result<Boolean>) -> Unit)
    fun checkForUnsentReports(callback: (Result<Boolean>) -> Unit)
    fun deleteUnsentReports()
    fun didCrashOnPreviousExecution(callback: (Result<Boolean>) -> Unit)
    fun sendUnsentReports()
    fun crash()

    @Suppress("UNCHECKED_CAST")
    companion object {
        // A name's index is its channel's handler kind: recordError is 0, log is 3 and crash is 9,
        // so this order decides which kind each channel gets.
        private val methods = listOf(
            "recordError", "setCustomKey", "setUserIdentifier", "log", "setCrashlyticsCollectionEnabled",
            "checkForUnsentReports", "deleteUnsentReports", "didCrashOnPreviousExecution", "sendUnsentReports", "crash"
        )

        @JvmStatic
        fun setUp(messenger: BinaryMessenger, api: FirebaseCrashlyticsHostApi) {
            // The channel name is the fixed prefix plus the method name, and only messages sent on
            // exactly that name reach the handler.
            methods.forEachIndexed { kind, method ->
                BasicMessageChannel(messenger, "dev.flutter.pigeon.firebase_crashlytics_platform_interface.FirebaseCrashlyticsHostApi.$method")
                    .setMessageHandler(CrashlyticsHostApiHandler(api, kind))
            }
        }

        // Arguments arrive as one positional list; a message that is not a list throws
        // ClassCastException here.
        private fun args(message: Any?) = message as List<Any?>

        /** Replies null when [call] returns, or the error list when it throws. */
        private fun answer(reply: ReplyResult, call: () -> Unit) = reply.reply(
            try {
                // Any Throwable from the api, FlutterError included, becomes the error reply
                // instead of leaving the handler.
                call()
                GeneratedAndroidFirebaseCrashlyticsPigeonUtils.INSTANCE.wrapResult(null)
            } catch (e: Throwable) {
                GeneratedAndroidFirebaseCrashlyticsPigeonUtils.INSTANCE.wrapError(e)
            }
        )

        // These callback kinds, 0 to 3, are numbered apart from setUp's kinds: recordError's
        // channel and callback are both 0, but setCrashlyticsCollectionEnabled's channel is kind 4
        // and its callback is kind 1.
        private fun <T> callback(reply: ReplyResult, kind: Int) = CrashlyticsFunction(reply, kind) as (Result<T>) -> Unit

        fun onRecordError(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            api.recordError(args(message)[0] as RecordErrorRequest, callback(reply, 0))

        // The key is element 0 and the value element 1; both casts run inside answer, so a wrong
        // type yields an error reply.
        fun onSetCustomKey(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            answer(reply) { api.setCustomKey(args(message)[0] as String, args(message)[1] as String) }

        fun onSetUserIdentifier(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            answer(reply) { api.setUserIdentifier(args(message)[0] as String) }

        fun onLog(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            answer(reply) { api.log(args(message)[0] as String) }

        fun onSetCrashlyticsCollectionEnabled(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            api.setCrashlyticsCollectionEnabled(args(message)[0] as Boolean, callback(reply, 1))

        fun onCheckForUnsentReports(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            api.checkForUnsentReports(callback(reply, 2))

        fun onDeleteUnsentReports(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            answer(reply) { api.deleteUnsentReports() }

        fun onDidCrashOnPreviousExecution(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            api.didCrashOnPreviousExecution(callback(reply, 3))

        fun onSendUnsentReports(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            answer(reply) { api.sendUnsentReports() }

        fun onCrash(api: FirebaseCrashlyticsHostApi, message: Any?, reply: ReplyResult) =
            answer(reply) { api.crash() }

        /** Replies the outcome of an answer that came later: its value, or the error list. */
        internal fun answerLater(reply: BasicMessageChannel.Reply, result: Any?): Any {
            val outcome = result as Result<Any?>
            val error = outcome.exceptionOrNull()
            // A failure replies the wrapped exception. A success replies its value with Unit
            // turned into null, so recordError's Result<Unit> answers like the void methods, while
            // Result.success(true) wraps true.
            reply.reply(
                if (error != null) GeneratedAndroidFirebaseCrashlyticsPigeonUtils.INSTANCE.wrapError(error)
                else GeneratedAndroidFirebaseCrashlyticsPigeonUtils.INSTANCE.wrapResult(outcome.getOrNull().takeUnless { it == Unit })
            )
            // Unit only fills the declared Any return.
            return Unit
        }

        // All four only forward to answerLater and differ by name alone.
        fun onRecordErrorResult(reply: BasicMessageChannel.Reply, result: Any?) = answerLater(reply, result)
        fun onSetCrashlyticsCollectionEnabledResult(reply: BasicMessageChannel.Reply, result: Any?) = answerLater(reply, result)
        fun onCheckForUnsentReportsResult(reply: BasicMessageChannel.Reply, result: Any?) = answerLater(reply, result)
        fun onDidCrashOnPreviousExecutionResult(reply: BasicMessageChannel.Reply, result: Any?) = answerLater(reply, result)
    }
}
