/*
 * Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity (the Flutter engine is not
 * served by any registry): a plain activity that owns the messenger its channels register on.
 */
package io.flutter.embedding.android;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterActivity extends Activity {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
