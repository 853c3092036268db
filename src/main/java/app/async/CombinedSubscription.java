/*
 * The AtomicInteger starts at the source count and acts as the live marker for dispose(). Each
 * inner t_2 receives this object and its index, matching a slot in values, and the combiner is
 * stored alongside.
 */
package app.async;

import app.async.t_2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one inner observer and one value slot per combined source.
 */
public final class CombinedSubscription extends AtomicInteger implements yf.a_2 {
    public final t_2[] inners;
    public final wf.j_2 downstream;
    public final Object[] values;

    public final dg.a_2 combiner;

    public CombinedSubscription(
        wf.j_2 downstream,
        int count,
        dg.a_2 combiner
    ) {
        super(count);
        this.downstream = downstream;
        this.combiner = combiner;

        t_2[] innerObservers = new t_2[count];
        for (int i = 0; i < count; i++) {
            innerObservers[i] = new t_2(this, i);
        }

        this.inners = innerObservers;
        this.values = new Object[count];
    }

    // Disposes every inner observer except the one at the given index.
    public final void disposeExcept(int index) {
        // For example, with four inners and index 1 the loops dispose entries 0, 2 and 3.
        t_2[] inners = this.inners;
        int length = inners.length;
        for (int i = 0; i < index; i++) {
            cg.a_2.a(inners[i]);
        }
        while (++index < length) {
            cg.a_2.a(inners[index]);
        }
    }

    @Override
    public final void dispose() {
        // getAndSet(0) means only the first call sees a positive count and disposes the inners;
        // later calls find 0 and do nothing.
        if (getAndSet(0) > 0) {
            for (t_2 inner: this.inners) {
                inner.getClass();
                cg.a_2.a(inner);
            }
        }
    }
}
