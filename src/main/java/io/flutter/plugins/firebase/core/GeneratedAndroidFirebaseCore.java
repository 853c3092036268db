package io.flutter.plugins.firebase.core;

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
}
