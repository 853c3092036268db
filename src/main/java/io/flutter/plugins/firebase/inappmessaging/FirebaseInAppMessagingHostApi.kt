package io.flutter.plugins.firebase.inappmessaging

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.crashlytics.generated.FirebaseCrashlyticsHostApi

/**
 * firebase_in_app_messaging's answers that come later, through CrashlyticsFunction kinds 4 to 6;
 * they are replied as Crashlytics' are.
 */
interface FirebaseInAppMessagingHostApi {
    companion object {
        fun onFirstResult(reply: BasicMessageChannel.Reply, result: Any?) = FirebaseCrashlyticsHostApi.answerLater(reply, result)
        fun onSecondResult(reply: BasicMessageChannel.Reply, result: Any?) = FirebaseCrashlyticsHostApi.answerLater(reply, result)
        fun onThirdResult(reply: BasicMessageChannel.Reply, result: Any?) = FirebaseCrashlyticsHostApi.answerLater(reply, result)
    }
}
