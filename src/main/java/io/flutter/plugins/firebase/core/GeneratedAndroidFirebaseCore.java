package io.flutter.plugins.firebase.core;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The answers that the Firebase core host API gives back to Dart. */
public final class GeneratedAndroidFirebaseCore {

    public interface Result {
        void success(Object result);

        void error(Throwable error);
    }

    public interface VoidResult {
        void success();

        void error(Throwable error);
    }

    /** The exception's class name, text, and cause with stack trace, as the reply's error list. */
    static List<Object> wrapError(Throwable exception) {
        return Arrays.asList(exception.getClass().getSimpleName(), exception.toString(),
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }

    /** Replies the value as a one-element list, or the error list. */
    static Result answer(BasicMessageChannel.Reply reply) {
        return new Result() {
            @Override
            public void success(Object result) {
                reply.reply(Collections.singletonList(result));
            }

            @Override
            public void error(Throwable error) {
                reply.reply(wrapError(error));
            }
        };
    }

    static VoidResult answerVoid(BasicMessageChannel.Reply reply) {
        Result answer = answer(reply);
        return new VoidResult() {
            @Override
            public void success() {
                answer.success(null);
            }

            @Override
            public void error(Throwable error) {
                answer.error(error);
            }
        };
    }
}
