/*
 * Sends method calls straight to the MethodCallHandler that MainActivity sets on a channel,
 * collecting the reply in an Answer.
 */
package com.devlooper.selritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Answer call(MainActivity activity, String method, Object arguments) {
        return call(activity, MainActivity.CHANNEL, method, arguments);
    }

    /**
     * Returns at once; for background jobs the caller must use Answer.await before reading kind or
     * value.
     */
    static Answer call(MainActivity activity, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        ((MethodChannel.MethodCallHandler) activity.getBinaryMessenger().getMessageHandler(channel))
                .onMethodCall(new MethodCall(method, arguments), answer);
        return answer;
    }

    @Test
    public void channelAnswersThroughChannelHandler() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Unknown method names end in notImplemented.
        assertEquals("notImplemented", call(activity, "noSuchMethod", null).kind);
        // A call without "filename" still succeeds, with a null value rather than an error.
        Answer missingFilename = call(activity, "getAvailableSafName", Map.of("parentUri", "content://x/tree/a"));
        assertEquals("success", missingFilename.kind);
        assertNull(missingFilename.value);
    }
}
