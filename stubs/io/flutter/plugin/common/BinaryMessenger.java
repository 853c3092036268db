/*
 * Stand-in for the Flutter engine's messenger (no Dart side runs here): it keeps the handler that
 * each channel sets under the channel's name, so that a message sent by name reaches it.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }
}
