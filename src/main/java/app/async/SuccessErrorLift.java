/*
 * Subscribes the wrapped source with a gg.f_2 in mode 2 that receives this object, so it can reach
 * both stored functions along with the downstream.
 */
package app.async;

import app.async.a_2;

public final class SuccessErrorLift extends a_2 {
    public final bg.b_2 onSuccessFn;
    public final bg.b_2 onErrorFn;

    public SuccessErrorLift(
        wf.h_2 source,
        bg.b_2 onSuccessFn,
        bg.b_2 onErrorFn
    ) {
        super(source);

        this.onErrorFn = onErrorFn;
        this.onSuccessFn = onSuccessFn;
    }

    @Override
    public void c(wf.j_2 downstream) {
        final gg.f_2 onSuccess = new gg.f_2(
            downstream,
            this,
            2
        );

        ((wf.h_2) this.a).b(onSuccess);
    }
}
