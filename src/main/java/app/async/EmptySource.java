/*
 * Each subscriber is wrapped in a variant-1 ForwardingObserver and subscribed to the stored
 * source, so it receives true on empty completion or false on a value.
 */
package app.async;

import app.async.a_2;

public final class EmptySource extends a_2 {
    protected EmptySource(wf.h_2 source) {
        super(source);
    }

    @Override
    public void c(wf.j_2 downstream) {
        ForwardingObserver forwardingObserver = new ForwardingObserver(downstream, 1);
        ((wf.h_2) this.a).b(forwardingObserver);
    }
}
