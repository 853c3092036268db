/*
 * The downstream receives its disposable before the callable runs, and disposal is checked before
 * the call and again after it. A thrown exception goes to bd.a_2.J, then to onError, or to a.a_2.n
 * if the subscriber has already disposed.
 */
package app.async;

import java.util.concurrent.Callable;

/**
 * Calls the wrapped {@link Callable} for each subscriber; a null result completes without a value.
 */
public final class CallableSource extends wf.h_2 implements Callable {
    public final Callable callable;

    /**
     * Constructs a wrapper for the specified callable.
     *
     * @param callable the callable to invoke on subscription
     */
    public CallableSource(Callable callable) {
        this.callable = callable;
    }

    @Override
    public Object call() throws Exception {
        return this.callable.call();
    }

    @Override
    public void c(wf.j_2 downstream) {
        cg.d_2 disposable = new cg.d_2(dg.c_2.b);
        downstream.a(disposable);
        // A subscriber that disposes inside a() stops the callable from ever being invoked.
        if (disposable.b()) {
            return;
        }
        Object result;

        try {
            result = this.callable.call();
        } catch (Throwable ex) {
            bd.a_2.J(ex);
            if (!disposable.b()) {
                downstream.onError(ex);
            } else {
                a.a_2.n(ex);
            }
            return;
        }

        // A disposal that arrives while the callable runs discards its result without signalling.
        if (disposable.b()) {
            return;
        }

        if (result == null) {
            downstream.onComplete();
            return;
        }

        downstream.onSuccess(result);
    }
}
