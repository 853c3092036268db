/*
 * Each wf.q_2 subscriber is wrapped in a variant-2 ForwardingObserver and subscribed to the g_2
 * source, turning empty completion into true and any value into false.
 */
package app.async;

import app.async.g_2;

public final class SourceAdapter extends wf.p_2 {
    public final g_2 source;

    public SourceAdapter(g_2 source) {
        this.source = source;
    }

    @Override
    public void b(wf.q_2 downstream) {
        ForwardingObserver forwardingObserver = new ForwardingObserver(downstream, 2);
        this.source.b(forwardingObserver);
    }
}
