/*
 * Casts the input to FutureSource and returns z8.n0_2.h applied to its load() future, a
 * SourceTransform built from that source and 1, and z8.f0_2.INSTANCE.
 */
package app.core;

import com.google.common.util.concurrent.ListenableFuture;

public final class DelegatingAsyncFunction implements z8.a0_2 {
    public final ListenableFuture apply(Object object) {
        FutureSource remoteConfigData = (FutureSource)object;
        return z8.n0_2.h(remoteConfigData.load(), new SourceTransform(remoteConfigData, 1), z8.f0_2.INSTANCE);
    }
}
