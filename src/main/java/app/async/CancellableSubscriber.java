/*
 * A reactive source's signals are bridged to a pg.c_2 subscriber: a() stores the upstream and
 * hands this object to a_5.b, while completion and errors go to a_5.
 */
package app.async;

/**
 * Forwards the upstream signals to the wrapped subscriber and disposes the upstream on cancel.
 */
public final class CancellableSubscriber extends pg.c_2 implements wf.j_2 {
    public yf.a_2 upstream;

    public CancellableSubscriber(wf.g_2 downstream) {
        super(downstream);
    }

    @Override
    public final void a(yf.a_2 d) {
        if (cg.a_2.e(this.upstream, d)) {
            this.upstream = d;
            a_5.b(this);
        }
    }

    /**
     * Stores 4 through set, clears field b, then disposes the upstream; calling it before a() has
     * stored an upstream throws NullPointerException.
     */
    @Override
    public final void cancel() {
        set(4);
        b = null;
        this.upstream.dispose();
    }

    @Override
    public final void onComplete() {
        a_5.onComplete();
    }

    @Override
    public final void onError(Throwable e) {
        a_5.onError(e);
    }
}
