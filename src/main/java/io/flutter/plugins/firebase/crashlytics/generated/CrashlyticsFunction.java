/*
 * Adapts a Kotlin one-argument function to deliver an operation's Result back to a Flutter reply.
 * invoke casts its argument to kotlin.Result and passes it with the stored reply to a static
 * result handler chosen by index. The value returned is whatever that handler returns.
 */
package io.flutter.plugins.firebase.crashlytics.generated;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.inappmessaging.FirebaseInAppMessagingHostApi;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class CrashlyticsFunction implements Function1 {
    // Selects which result callback this instance dispatches to.
    public final int index;

    // The channel reply that results are written to.
    public final BasicMessageChannel.Reply reply;

    public CrashlyticsFunction(BasicMessageChannel.Reply reply, int index) {
        this.index = index;
        this.reply = reply;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.index) {
            case 0:
                return FirebaseCrashlyticsHostApi.Companion.onRecordErrorResult(this.reply, (Result) result);
            case 1:
                return FirebaseCrashlyticsHostApi.Companion.onSetCrashlyticsCollectionEnabledResult(this.reply, (Result) result);
            case 2:
                return FirebaseCrashlyticsHostApi.Companion.onCheckForUnsentReportsResult(this.reply, (Result) result);
            case 3:
                return FirebaseCrashlyticsHostApi.Companion.onDidCrashOnPreviousExecutionResult(this.reply, (Result) result);
            // From index 4 on, results go to the in-app messaging API's companion handlers rather
            // than Crashlytics'.
            case 4:
                return FirebaseInAppMessagingHostApi.Companion.onFirstResult(this.reply, (Result) result);
            case 5:
                return FirebaseInAppMessagingHostApi.Companion.onSecondResult(this.reply, (Result) result);
            // Index 6 and any other unlisted value reach the third in-app messaging handler.
            default:
                return FirebaseInAppMessagingHostApi.Companion.onThirdResult(this.reply, (Result) result);
        }
    }
}
