/*
 * Every variant installs itself as the downstream's disposable and routes dispose() to the stored
 * upstream. Variants 0 and 2 replace the upstream reference with DISPOSED once a terminal signal
 * arrives; variant 1 keeps the reference.
 */
package app.async;

/**
 * Variant 0 forwards the upstream signals; variants 1 and 2 signal whether the upstream was
 * empty: completion becomes {@code true}, a value becomes {@code false}.
 */
public final class ForwardingObserver implements wf.j_2, wf.b_2, yf.a_2 {
    /**
     * For variants 0 and 1 this is cast to wf.j_2, and for variant 2 to wf.q_2.
     */
    public final Object downstream;
    public yf.a_2 upstream;
    public final int kind;

    public ForwardingObserver(Object downstream, int kind) {
        this.kind = kind;
        this.downstream = downstream;
    }

    /**
     * The upstream is stored and the downstream notified only when cg.a_2.e accepts d; passing
     * this, not d, makes the downstream's dispose run through this class.
     */
    @Override
    public void a(yf.a_2 d) {
        switch (this.kind) {
            case 0:
                if (cg.a_2.e(this.upstream, d)) {
                    this.upstream = d;
                    ((wf.j_2) this.downstream).a(this);
                }
                break;
            case 1:
                if (cg.a_2.e(this.upstream, d)) {
                    this.upstream = d;
                    ((wf.j_2) this.downstream).a(this);
                    return;
                }
                break;
            default:
                if (cg.a_2.e(this.upstream, d)) {
                    this.upstream = d;
                    ((wf.q_2) this.downstream).a(this);
                    return;
                }
                break;
        }
    }

    @Override
    public void dispose() {
        switch (this.kind) {
            case 0:
                this.upstream.dispose();
                this.upstream = cg.a_2.DISPOSED;
                break;
            case 1:
                this.upstream.dispose();
                break;
            default:
                this.upstream.dispose();
                this.upstream = cg.a_2.DISPOSED;
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (this.kind) {
            case 0:
                this.upstream = cg.a_2.DISPOSED;
                ((wf.j_2) this.downstream).onComplete();
                return;
            case 1:
                ((wf.j_2) this.downstream).onSuccess(Boolean.TRUE);
                return;
            default:
                this.upstream = cg.a_2.DISPOSED;
                ((wf.q_2) this.downstream).onSuccess(Boolean.TRUE);
                return;
        }
    }

    @Override
    public void onError(Throwable e) {
        switch (this.kind) {
            case 0:
                this.upstream = cg.a_2.DISPOSED;
                ((wf.j_2) this.downstream).onError(e);
                break;
            case 1:
                ((wf.j_2) this.downstream).onError(e);
                break;
            default:
                this.upstream = cg.a_2.DISPOSED;
                ((wf.q_2) this.downstream).onError(e);
                break;
        }
    }

    @Override
    public void onSuccess(Object value) {
        switch (this.kind) {
            case 1:
                ((wf.j_2) this.downstream).onSuccess(Boolean.FALSE);
                break;
            default:
                this.upstream = cg.a_2.DISPOSED;
                ((wf.q_2) this.downstream).onSuccess(Boolean.FALSE);
                break;
        }
    }
}
