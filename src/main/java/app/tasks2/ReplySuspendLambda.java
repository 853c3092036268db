/*
 * Runs as a two-argument suspend block that answers a ReplyHandler with a fixed outcome. invoke
 * makes a fresh copy through create, bound to the given completion, and runs its invokeSuspend
 * with x_2.a as the resumed value. Every branch ends by replying and returning x_2.a.
 */
package app.tasks2;

import vg.x_2;

public final class ReplySuspendLambda extends bh.i_2 implements jh.p_2 {
    public final ReplyHandler reply;

    public final int kind;

    public ReplySuspendLambda(ReplyHandler r, zg.c_2 c, int kind) {
        super(2, c);
        this.kind = kind;
        this.reply = r;
    }

    // Kind 0 reports a missing ContentResolver; kind 1 replies true, any other kind false.
    @Override
    public Object invokeSuspend(Object $result) {
        switch (kind) {
            case 0:
                // Each branch passes the resumed value to vg.a_2.f before building its reply.
                vg.a_2.f($result);
                vg.Outcome call = new vg.Outcome(new vg.Failure(new Exception("ContentResolver is null")));
                this.reply.invoke(call);
                return x_2.a;
            case 1:
                vg.a_2.f($result);
                call = new vg.Outcome(Boolean.valueOf(true));
                this.reply.invoke(call);
                return x_2.a;
            default:
                vg.a_2.f($result);
                call = new vg.Outcome(Boolean.valueOf(false));
                this.reply.invoke(call);
                return x_2.a;
        }
    }

    @Override
    public final zg.c_2 create(Object value, zg.c_2 $completion) {
        // The value argument is ignored; only reply and kind are copied into the new instance.
        return new ReplySuspendLambda(this.reply, $completion, kind);
    }

    @Override
    public final Object invoke(Object scope, Object $completion) {
        return ((ReplySuspendLambda) create(scope, (zg.c_2) $completion)).invokeSuspend(x_2.a);
    }
}
