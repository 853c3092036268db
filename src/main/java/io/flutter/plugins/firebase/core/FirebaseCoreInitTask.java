/*
 * Defers one of two static FlutterFirebaseCorePlugin context tasks until run is called, passing
 * along a Context, the plugin and a TaskCompletionSource. Which task runs depends only on which of
 * the two constructors built the instance, because index is final and set nowhere else.
 */
package io.flutter.plugins.firebase.core;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class FirebaseCoreInitTask implements Runnable {
    // Selects which plugin task this instance runs; set by the constructor used.
    public final int index;

    public final Context context;
    public final FlutterFirebaseCorePlugin plugin;
    public final TaskCompletionSource taskSource;

    /**
     * Argument order (context, source, plugin) sets index 0, so run calls runInitializeCore.
     */
    public FirebaseCoreInitTask(Context context, TaskCompletionSource taskSource, FlutterFirebaseCorePlugin plugin) {
        this.index = 0;
        this.context = context;
        this.taskSource = taskSource;
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                FlutterFirebaseCorePlugin.runInitializeCore(this.context, this.taskSource, this.plugin);
                return;
            // The constructors only ever set 0 or 1, so this branch handles exactly index 1.
            default:
                FlutterFirebaseCorePlugin.runOptionsFromResource(this.context, this.taskSource, this.plugin);
                return;
        }
    }

    /**
     * Putting the plugin before the source sets index 1; swapping those two arguments at a call
     * site therefore changes which task runs.
     */
    public FirebaseCoreInitTask(Context context, FlutterFirebaseCorePlugin plugin, TaskCompletionSource taskSource) {
        this.index = 1;
        this.context = context;
        this.plugin = plugin;
        this.taskSource = taskSource;
    }
}
