/*
 * Subclasses jp_2 without adding fields or methods. The constructor only forwards its nine
 * arguments.
 */
package app.core;

import ads_mobile_sdk.av2;
import ads_mobile_sdk.jp_2;
import ads_mobile_sdk.kj0;
import ads_mobile_sdk.qr0;

import android.content.Context;

import app.concurrent.AsyncScope;

public final class AdLoaderImpl extends jp_2 {
    public AdLoaderImpl(
        Context context,
        AsyncScope coroutineScope,
        LoadRequest adRequest,
        kj0 signals,
        LoadCounter numLoads,
        qr0 adLifecycleManager,
        av2 adTracker,
        ads_mobile_sdk.g0_2 adLoadedNotifier,
        ads_mobile_sdk.a2_2 clock) {
        // Passes every argument to jp_2 in the order received, so the parameter order must match
        // the superclass constructor.
        super(
            context,
            coroutineScope,
            adRequest,
            signals,
            numLoads,
            adLifecycleManager,
            adTracker,
            adLoadedNotifier,
            clock);
    }
}
