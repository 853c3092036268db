package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;

/** Hands the outcome of a finished task on to the Dart side's result. */
public final class FlutterFirebaseCorePlugin {

    public static void h(GeneratedAndroidFirebaseCore.VoidResult result, Task<Object> task) {
        if (task.isSuccessful()) {
            result.success();
        } else {
            result.error(task.getException());
        }
    }

    public static void o(GeneratedAndroidFirebaseCore.Result result, Task<Object> task) {
        if (task.isSuccessful()) {
            result.success(task.getResult());
        } else {
            result.error(task.getException());
        }
    }
}
