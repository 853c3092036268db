/*
 * Routes each message arriving on a Flutter basic message channel to one of three static
 * FirebaseAppHostApi companion handlers. The index fixed at construction picks the handler, which
 * receives the stored API, the raw message and the reply.
 */
package io.flutter.plugins.firebase.core;

import app.core2.ReplyResult;

public final class AppHostApiHandler implements io.flutter.plugin.common.BasicMessageChannel.MessageHandler {
    // Selects which host API handler this instance dispatches to.
    public final int index;

    public final FirebaseAppHostApi api;

    public AppHostApiHandler(FirebaseAppHostApi api, int index) {
        this.index = index;
        this.api = api;
    }

    @Override
    public final void onMessage(Object message, io.flutter.plugin.common.BasicMessageChannel.Reply reply) {
        switch (index) {
            case 0:
                // The Flutter reply must actually be a ReplyResult, or this cast throws
                // ClassCastException before any handler runs.
                FirebaseAppHostApi.Companion.onSetAutomaticDataCollectionEnabled(this.api, message, (ReplyResult) reply);
                return;
            case 1:
                FirebaseAppHostApi.Companion.onSetAutomaticResourceManagementEnabled(this.api, message, (ReplyResult) reply);
                return;
            // Any index other than 0 or 1, negatives included, reaches the third handler.
            default:
                FirebaseAppHostApi.Companion.onDelete(this.api, message, (ReplyResult) reply);
                return;
        }
    }
}
