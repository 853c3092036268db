/*
 * Stand-in for Flutter's io.flutter.plugin.common.BasicMessageChannel (the Flutter engine is not
 * served by any registry): setting a handler registers it with the messenger under the channel's
 * name; messages reach it already decoded.
 */
package io.flutter.plugin.common;

public final class BasicMessageChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMessageHandler(MessageHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object reply);
    }
}
