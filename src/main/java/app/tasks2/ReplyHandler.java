/*
 * Turns a vg.Outcome into a reply on the wrapped ReplyResult, so the async handlers in
 * MessageHandler and ReplySuspendLambda answer the caller the same way. A failure becomes three
 * strings: the exception's simple class name, its toString, and cause plus stack trace text. On
 * success kind picks the cast: 0 Boolean, 1 UriContentChunkResult, 2 no value, any other Long.
 * invoke always returns Unit.INSTANCE.
 */
package app.tasks2;

import android.util.Log;

import app.core2.ReplyResult;

import java.util.Arrays;
import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReplyHandler implements Function1 {
    public final ReplyResult reply;

    public final int kind;

    public ReplyHandler(ReplyResult reply, int kind) {
        this.kind = kind;
        this.reply = reply;
    }

    // Replies with an error triple on failure, otherwise with the value wrapped in a list.
    @Override
    public final Object invoke(Object result) {
        // Any argument other than a vg.Outcome fails this cast with ClassCastException.
        vg.Outcome outcome = (vg.Outcome) result;

        switch(kind) {
            case 0: {
                Throwable exception = vg.Outcome.exceptionOrNull(outcome.value);
                if (exception != null) {
                    this.reply.reply(Arrays.asList(exception.getClass().getSimpleName(), exception.toString(), "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)));
                } else {
                    Object value = outcome.value;
                    // A value that is a vg.Failure is replaced by null, so the Boolean cast never
                    // sees it.
                    this.reply.reply(Collections.singletonList((Boolean) ((value instanceof vg.Failure) ? null : value)));
                }

                return Unit.INSTANCE;
            }

            case 1: {
                Throwable exception = vg.Outcome.exceptionOrNull(outcome.value);
                if (exception != null) {
                    this.reply.reply(Arrays.asList(exception.getClass().getSimpleName(), exception.toString(), "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)));
                } else {
                    Object value = outcome.value;
                    this.reply.reply(Collections.singletonList((UriContentChunkResult) ((value instanceof vg.Failure) ? null : value)));
                }

                return Unit.INSTANCE;
            }

            case 2: {
                Throwable exception = vg.Outcome.exceptionOrNull(outcome.value);
                if (exception != null) {
                    this.reply.reply(Arrays.asList(exception.getClass().getSimpleName(), exception.toString(), "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)));
                } else {
                    // Kind 2 ignores the value and always replies with a list holding null.
                    this.reply.reply(Collections.singletonList(null));
                }
                return Unit.INSTANCE;
            }

            default: {
                Throwable exception = vg.Outcome.exceptionOrNull(outcome.value);
                if (exception != null) {
                    this.reply.reply(Arrays.asList(exception.getClass().getSimpleName(), exception.toString(), "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception)));
                } else {
                    Object value = outcome.value;
                    // MessageHandler uses this branch, through kind 3, for the PrefetchBlock
                    // result.
                    this.reply.reply(Collections.singletonList((Long) ((value instanceof vg.Failure) ? null : value)));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
