/*
 * Dispatches each incoming channel message to one of ten static FirebaseCrashlyticsHostApi
 * companion handlers, chosen by the index given at construction. Each handler receives the stored
 * API, the raw message object and the reply cast to ReplyResult. The caller must pair each channel
 * with the index of the handler meant for it, because nothing here ties an index to a message
 * type.
 */
package io.flutter.plugins.firebase.crashlytics.generated;

import app.core2.ReplyResult;

public final class CrashlyticsHostApiHandler implements io.flutter.plugin.common.BasicMessageChannel.MessageHandler {
    // Selects which host API handler this instance dispatches to.
    public final int index;

    public final FirebaseCrashlyticsHostApi api;

    /**
     * The index is stored without a range check; values outside 0 to 8 are not rejected and simply
     * select the tenth handler.
     */
    public CrashlyticsHostApiHandler(FirebaseCrashlyticsHostApi api, int index) {
        this.index = index;
        this.api = api;
    }

    @Override
    public final void onMessage(Object message, io.flutter.plugin.common.BasicMessageChannel.Reply reply) {
        switch (this.index) {
            case 0:
                // The cast is applied on every path, so the reply passed in must be a ReplyResult
                // or ClassCastException is thrown.
                FirebaseCrashlyticsHostApi.Companion.onRecordError(this.api, message, (ReplyResult) reply);
                return;
            case 1:
                FirebaseCrashlyticsHostApi.Companion.onSetCustomKey(this.api, message, (ReplyResult) reply);
                return;
            case 2:
                FirebaseCrashlyticsHostApi.Companion.onSetUserIdentifier(this.api, message, (ReplyResult) reply);
                return;
            case 3:
                FirebaseCrashlyticsHostApi.Companion.onLog(this.api, message, (ReplyResult) reply);
                return;
            case 4:
                FirebaseCrashlyticsHostApi.Companion.onSetCrashlyticsCollectionEnabled(this.api, message, (ReplyResult) reply);
                return;
            case 5:
                FirebaseCrashlyticsHostApi.Companion.onCheckForUnsentReports(this.api, message, (ReplyResult) reply);
                return;
            case 6:
                FirebaseCrashlyticsHostApi.Companion.onDeleteUnsentReports(this.api, message, (ReplyResult) reply);
                return;
            case 7:
                FirebaseCrashlyticsHostApi.Companion.onDidCrashOnPreviousExecution(this.api, message, (ReplyResult) reply);
                return;
            case 8:
                FirebaseCrashlyticsHostApi.Companion.onSendUnsentReports(this.api, message, (ReplyResult) reply);
                return;
            // Index 9 and every value outside 0 to 8, negatives included, fall through to the
            // tenth handler.
            default:
                FirebaseCrashlyticsHostApi.Companion.onCrash(this.api, message, (ReplyResult) reply);
                return;
        }
    }
}
