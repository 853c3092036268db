package io.flutter.plugins.firebase.inappmessaging

import io.flutter.plugin.common.BasicMessageChannel

/** firebase_in_app_messaging's answers that come later, through CrashlyticsFunction kinds 4 to 6. */
interface FirebaseInAppMessagingHostApi {
    companion object {
        /** Replies the outcome's value in a one-element list, or the error list. */
        private fun answerLater(reply: BasicMessageChannel.Reply, result: Any?): Any {
            val error = (result as Result<*>).exceptionOrNull()
            reply.reply(
                if (error != null) listOf(error.javaClass.simpleName, error.toString(), "Cause: ${error.cause}, Stacktrace: ${android.util.Log.getStackTraceString(error)}")
                else listOf(result.getOrNull().takeUnless { it == Unit })
            )
            return Unit
        }

        fun onFirstResult(reply: BasicMessageChannel.Reply, result: Any?) = answerLater(reply, result)
        fun onSecondResult(reply: BasicMessageChannel.Reply, result: Any?) = answerLater(reply, result)
        fun onThirdResult(reply: BasicMessageChannel.Reply, result: Any?) = answerLater(reply, result)
    }
}
