/*
 * Subscribes the wrapped source with, per call, a b_2 for variant 0, a gg.f_2 with flag 1 for
 * variant 1, or a gg.h_2 for any other variant, each built from the downstream and the stored
 * bg.c_2. Every subscription creates a fresh observer, so nothing is shared between subscribers.
 */
package app.async;

import app.async.a_2;
import app.async.b_2;

/**
 * Subscribes the source with an observer chosen by the variant, each wrapping the downstream
 * together with the given function.
 */
public final class ScheduledLift extends a_2 {
    /**
     * Passed unchanged to every observer this source creates.
     */
    public final bg.c_2 scheduler;
    public final int variant;

    public ScheduledLift(
        wf.h_2 source,
        bg.c_2 scheduler,
        int variant
    ) {
        super(source);
        this.variant = variant;
        this.scheduler = scheduler;
    }

    @Override
    public void c(wf.j_2 downstream) {
        switch (this.variant) {
            case 0:
                final b_2 observer = new b_2(
                    downstream,
                    this.scheduler
                );

                ((wf.h_2) this.a).b(observer);
                break;
            case 1:
                final gg.f_2 scheduledTask = new gg.f_2(
                    downstream,
                    this.scheduler,
                    1
                );

                ((wf.h_2) this.a).b(scheduledTask);
                break;
            default:
                final gg.h_2 forwardingObserver = new gg.h_2(downstream, this.scheduler);
                ((wf.h_2) this.a).b(forwardingObserver);
                break;
        }
    }
}
