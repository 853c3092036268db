/*
 * Stand-in for the callback half of the support library's merged class b_2, whose whole form
 * (src/main/java/android/support/v4/media/session/b_2.kt, helpers of many libraries) stays out of
 * the build: the three hooks that a caller of PluginHandler.onSessionReady supplies.
 */
package android.support.v4.media.session;

import callbacks.CallbackResult;

public abstract class b_2 {
    public abstract void onError(Throwable error);

    public abstract void onResult(CallbackResult result);

    public abstract void onMessage(String message);
}
