/*
 * Turns a vg.j_2 outcome into a reply on the wrapped ReplyResult, so the async handlers in
 * MessageHandler and ReplySuspendLambda answer the caller the same way. A failure becomes three
 * strings: the exception's simple class name, its toString, and cause plus stack trace text built
 * by dg.d_2.l. On success kind picks the cast: 0 Boolean, 1 UriContentChunkResult, 2 no value, any
 * other Long. invoke always returns x_2.a.
 */
package app.tasks2;

import android.util.Log;

import app.core2.ReplyResult;

import vg.x_2;

public final class ReplyHandler implements jh.l_2 {
    public final ReplyResult reply;

    public final int kind;

    public ReplyHandler(ReplyResult reply, int kind) {
        this.kind = kind;
        this.reply = reply;
    }

    // Replies with an error triple on failure, otherwise with the value wrapped in a list.
    @Override
    public final Object invoke(Object p0) {
        // Any argument other than a vg.j_2 fails this cast with ClassCastException.
        vg.j_2 callRes = (vg.j_2) p0;

        switch(kind) {
            case 0: {
                Throwable exception = vg.j_2.a(callRes.a);
                if (exception != null) {
                    this.reply.reply(wg.l_2.z0(new String[]{exception.getClass().getSimpleName(), exception.toString(), dg.d_2.l("Cause: ", ", Stacktrace: ", Log.getStackTraceString(exception), exception.getCause())}));
                } else {
                    Object value = callRes.a;
                    // A value that is a vg.i_2 is replaced by null, so the Boolean cast never sees
                    // it.
                    this.reply.reply(n5.b_2.g0((Boolean) ((value instanceof vg.i_2) ? null : value)));
                }

                return x_2.a;
            }

            case 1: {
                Throwable exception = vg.j_2.a(callRes.a);
                if (exception != null) {
                    this.reply.reply(wg.l_2.z0(new String[]{exception.getClass().getSimpleName(), exception.toString(), dg.d_2.l("Cause: ", ", Stacktrace: ", Log.getStackTraceString(exception), exception.getCause())}));
                } else {
                    Object value = callRes.a;
                    this.reply.reply(n5.b_2.g0((UriContentChunkResult) ((value instanceof vg.i_2) ? null : value)));
                }

                return x_2.a;
            }

            case 2: {
                Throwable exception = vg.j_2.a(callRes.a);
                if (exception != null) {
                    this.reply.reply(wg.l_2.z0(new String[]{exception.getClass().getSimpleName(), exception.toString(), dg.d_2.l("Cause: ", ", Stacktrace: ", Log.getStackTraceString(exception), exception.getCause())}));
                } else {
                    // Kind 2 ignores the value and always replies with g0(null).
                    this.reply.reply(n5.b_2.g0(null));
                }
                return x_2.a;
            }

            default: {
                Throwable exception = vg.j_2.a(callRes.a);
                if (exception != null) {
                    this.reply.reply(wg.l_2.z0(new String[]{exception.getClass().getSimpleName(), exception.toString(), dg.d_2.l("Cause: ", ", Stacktrace: ", Log.getStackTraceString(exception), exception.getCause())}));
                } else {
                    Object value = callRes.a;
                    // MessageHandler uses this branch, through kind 3, for the PrefetchBlock
                    // result.
                    this.reply.reply(n5.b_2.g0((Long) ((value instanceof vg.i_2) ? null : value)));
                }
                return x_2.a;
            }
        }
    }
}
