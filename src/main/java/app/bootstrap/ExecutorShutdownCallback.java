/*
 * b_2 wrapper that forwards B with a Throwable and C with SessionData to a delegate, then shuts
 * down the given executor.
 */
package app.bootstrap;

import android.support.v4.media.session.b_2;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends b_2 {

    public final ThreadPoolExecutor executor;

    public final b_2 delegate;

    public ExecutorShutdownCallback(b_2 delegate, ThreadPoolExecutor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public final void B(Throwable th) {
        // The finally block shuts the executor down whether the delegate returns normally or
        // throws.
        try {
            this.delegate.B(th);
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public final void C(SessionData sessionData) {
        try {
            this.delegate.C(sessionData);
        } finally {
            this.executor.shutdown();
        }
    }
}
