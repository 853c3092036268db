/*
 * Collects the one reply a method-channel call receives so a test can poll for it; kind stays null
 * until success, error or notImplemented runs.
 */
package com.devlooper.selritor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/** Records how a call was answered; await() runs the main looper until it is. */
final class Answer implements MethodChannel.Result {
    volatile String kind;
    volatile Object value;

    @Override
    public void success(Object result) {
        value = result;
        // value is written before the volatile kind, so a reader that sees kind set also sees
        // value.
        kind = "success";
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        value = errorCode;
        kind = "error";
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }

    Answer await() throws InterruptedException {
        // Gives up after 500 rounds of idling the main looper and sleeping 10 ms, about five
        // seconds, and returns with kind still null.
        for (int i = 0; i < 500 && kind == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return this;
    }
}
