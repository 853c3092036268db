/*
 * Each upstream signal records its outcome in the fields, then asks the wf.o_2 to schedule this
 * Runnable, and the returned handle is kept in this AtomicReference. The scheduled run replays the
 * outcome to the downstream.
 */
package app.async;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores the upstream signal and delivers it to the downstream from a task run on the given
 * scheduler.
 */
public final class ResultObserver extends AtomicReference implements wf.j_2, yf.a_2, Runnable {
    public final wf.j_2 downstream;
    public final wf.o_2 source;

    public Object result;
    public Throwable error;

    public ResultObserver(wf.j_2 downstream, wf.o_2 source) {
        this.downstream = downstream;
        this.source = source;
    }

    @Override
    public final void a(yf.a_2 disposable) {
        // The downstream is notified only when cg.a_2.d accepts the disposable; it receives this
        // object, so disposing it reaches whatever reference this holds.
        if (cg.a_2.d(this, disposable)) {
            this.downstream.a(this);
        }
    }

    @Override
    public void dispose() {
        cg.a_2.a(this);
    }

    @Override
    public void onComplete() {
        // Completion stores nothing, so run() finds both fields null and signals onComplete.
        cg.a_2.c(this, this.source.b(this));
    }

    @Override
    public void onError(Throwable e) {
        this.error = e;
        cg.a_2.c(this, this.source.b(this));
    }

    @Override
    public void onSuccess(Object value) {
        this.result = value;
        cg.a_2.c(this, this.source.b(this));
    }

    @Override
    public void run() {
        // The error is checked first, then the value, and only when both are null does completion
        // follow; each field is cleared before it is delivered.
        final Throwable error = this.error;
        final wf.j_2 observer = this.downstream;
        if (error != null) {
            this.error = null;
            observer.onError(error);
            return;
        }
        final Object value = this.result;
        if (value != null) {
            this.result = null;
            observer.onSuccess(value);
            return;
        }
        observer.onComplete();
    }
}
