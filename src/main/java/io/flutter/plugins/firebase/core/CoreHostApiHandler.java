/*
 * Forwards each Flutter channel message, together with the stored FirebaseCoreHostApi and the
 * reply, to one of three static companion handlers. The handler is chosen by an index fixed per
 * instance, so one handler object is registered for each channel.
 */
package io.flutter.plugins.firebase.core;

import app.core2.ReplyResult;

public final class CoreHostApiHandler implements io.flutter.plugin.common.BasicMessageChannel.MessageHandler {
    // Selects which host API handler this instance dispatches to.
    public final int index;

    public final FirebaseCoreHostApi api;

    public CoreHostApiHandler(FirebaseCoreHostApi api, int index) {
        this.index = index;
        this.api = api;
    }

    @Override
    public final void onMessage(Object message, io.flutter.plugin.common.BasicMessageChannel.Reply reply) {
        switch (this.index) {
            case 0:
                // The reply is cast to ReplyResult for every case, so a reply of any other type
                // throws ClassCastException here.
                FirebaseCoreHostApi.Companion.onInitializeApp(this.api, message, (ReplyResult) reply);
                return;
            case 1:
                FirebaseCoreHostApi.Companion.onInitializeCore(this.api, message, (ReplyResult) reply);
                return;
            // Index 2 and every value outside 0 and 1 land here.
            default:
                FirebaseCoreHostApi.Companion.onOptionsFromResource(this.api, message, (ReplyResult) reply);
                return;
        }
    }
}
