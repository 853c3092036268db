/*
 * Answers firebase_core's calls by running each one on a background thread. A call makes a
 * TaskCompletionSource, ties the Dart result to its task, and runs its work on a shared thread
 * pool. complete() turns the work's return value or exception into the task's outcome, and
 * answer() turns that outcome into success or error. FirebaseApp and FirebaseOptions reach Dart as
 * string-keyed maps built by app() and options().
 */
package io.flutter.plugins.firebase.core;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers firebase_core's host APIs with Firebase's apps: each call runs as a task on a background
 * thread, and its outcome is handed to the Dart side's result.
 */
public final class FlutterFirebaseCorePlugin implements FirebaseCoreHostApi, FirebaseAppHostApi {
    /**
     * The pool is static, so every plugin instance shares it; a cached pool starts new threads as
     * calls overlap and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Context context;

    public FlutterFirebaseCorePlugin(Context context) {
        this.context = context;
    }

    /**
     * For calls that return no value: success carries nothing, and failure carries the task's
     * exception.
     */
    public static void answer(GeneratedAndroidFirebaseCore.VoidResult result, Task<Object> task) {
        if (task.isSuccessful()) {
            result.success();
        } else {
            result.error(task.getException());
        }
    }

    public static void answer(GeneratedAndroidFirebaseCore.Result result, Task<Object> task) {
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful, so it does not throw here.
            result.success(task.getResult());
        } else {
            result.error(task.getException());
        }
    }

    /** Runs the task on the executor; what it sets on source answers the result. */
    private void run(Runnable task, TaskCompletionSource<Object> source, GeneratedAndroidFirebaseCore.Result result) {
        // When no executor is given, the Tasks API runs this listener on the main thread, so the
        // result is answered there.
        source.getTask().addOnCompleteListener(done -> answer(result, done));
        executor.execute(task);
    }

    private void run(Runnable task, TaskCompletionSource<Object> source, GeneratedAndroidFirebaseCore.VoidResult result) {
        source.getTask().addOnCompleteListener(done -> answer(result, done));
        executor.execute(task);
    }

    /** Sets what work gives on source, or the exception it throws. */
    private static void complete(TaskCompletionSource source, Callable<Object> work) {
        // Any Exception from work, checked or unchecked, becomes the task's failure; an Error is
        // not caught here.
        try {
            source.setResult(work.call());
        } catch (Exception e) {
            source.setException(e);
        }
    }

    /**
     * The keys match the ones initializeApp reads, so this map can be sent back as an
     * initializeApp request. Options that are unset stay in the map as null entries.
     */
    static Map<String, Object> options(FirebaseOptions options) {
        Map<String, Object> map = new HashMap<>();
        map.put("apiKey", options.getApiKey());
        map.put("appId", options.getApplicationId());
        map.put("messagingSenderId", options.getGcmSenderId());
        map.put("projectId", options.getProjectId());
        map.put("databaseURL", options.getDatabaseUrl());
        map.put("storageBucket", options.getStorageBucket());
        map.put("trackingId", options.getGaTrackingId());
        return map;
    }

    static Map<String, Object> app(FirebaseApp app) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", app.getName());
        map.put("options", options(app.getOptions()));
        map.put("isAutomaticDataCollectionEnabled", app.isDataCollectionDefaultEnabled());
        return map;
    }

    @Override
    public void initializeApp(String appName, Map<String, ?> initializeAppRequest, GeneratedAndroidFirebaseCore.Result result) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        run(() -> complete(source, () -> {
            // Each value is cast to String, so a value of any other type throws and answers the
            // result with an error.
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApiKey((String) initializeAppRequest.get("apiKey"))
                    .setApplicationId((String) initializeAppRequest.get("appId"))
                    .setGcmSenderId((String) initializeAppRequest.get("messagingSenderId"))
                    .setProjectId((String) initializeAppRequest.get("projectId"))
                    .setDatabaseUrl((String) initializeAppRequest.get("databaseURL"))
                    .setStorageBucket((String) initializeAppRequest.get("storageBucket"))
                    .setGaTrackingId((String) initializeAppRequest.get("trackingId"))
                    .build();
            // FirebaseApp throws when an app of that name already exists, and complete() turns
            // that into the result's error.
            return app(FirebaseApp.initializeApp(context, options, appName));
        }), source, result);
    }

    @Override
    public void initializeCore(GeneratedAndroidFirebaseCore.Result result) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        run(new FirebaseCoreInitTask(context, source, this), source, result);
    }

    @Override
    public void optionsFromResource(GeneratedAndroidFirebaseCore.Result result) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        run(new FirebaseCoreInitTask(context, this, source), source, result);
    }

    @Override
    public void setAutomaticDataCollectionEnabled(String appName, boolean enabled, GeneratedAndroidFirebaseCore.VoidResult result) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        run(new FirebaseCoreTask(appName, enabled, source, 0), source, result);
    }

    @Override
    public void setAutomaticResourceManagementEnabled(String appName, boolean enabled, GeneratedAndroidFirebaseCore.VoidResult result) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        run(new FirebaseCoreTask(appName, enabled, source, 1), source, result);
    }

    @Override
    public void delete(String appName, GeneratedAndroidFirebaseCore.VoidResult result) {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        run(() -> complete(source, () -> {
            // getInstance throws when no app has that name, which becomes the result's error; the
            // app is deleted on the pool thread.
            FirebaseApp.getInstance(appName).delete();
            // The null value is dropped, since a VoidResult's success takes no value.
            return null;
        }), source, result);
    }

    /** initializeCore: every app that is initialized. */
    static void runInitializeCore(Context context, TaskCompletionSource source, FlutterFirebaseCorePlugin plugin) {
        complete(source, () -> {
            List<Object> apps = new ArrayList<>();
            // When no apps are initialized this gives an empty list, which is still a success.
            for (FirebaseApp app : FirebaseApp.getApps(context)) {
                apps.add(app(app));
            }
            return apps;
        });
    }

    /** optionsFromResource: the options in the app's resources, or null when it has none. */
    static void runOptionsFromResource(Context context, TaskCompletionSource source, FlutterFirebaseCorePlugin plugin) {
        complete(source, () -> {
            FirebaseOptions options = FirebaseOptions.fromResource(context);
            // fromResource gives null when the app's resources lack the options, and that null is
            // answered as a success.
            return options == null ? null : options(options);
        });
    }

    static void applyDataCollectionEnabled(String name, boolean flag, TaskCompletionSource source) {
        complete(source, () -> {
            // As in delete, an unknown name throws and becomes the task's failure.
            FirebaseApp.getInstance(name).setDataCollectionDefaultEnabled(flag);
            return null;
        });
    }

    static void applyResourceManagementEnabled(String name, boolean flag, TaskCompletionSource source) {
        complete(source, () -> {
            FirebaseApp.getInstance(name).setAutomaticResourceManagementEnabled(flag);
            return null;
        });
    }
}
