/*
 * A Runnable that carries an app name, a boolean flag and a TaskCompletionSource. When run, it
 * hands all three to one of two static FlutterFirebaseCorePlugin methods; index 0 picks the first
 * method.
 */
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class FirebaseCoreTask implements Runnable {
    // Selects which plugin task this instance runs.
    public final int index;

    public final boolean flag;
    public final String name;
    public final TaskCompletionSource source;

    public FirebaseCoreTask(String name, boolean flag, TaskCompletionSource source, int index) {
        this.index = index;
        this.name = name;
        this.flag = flag;
        this.source = source;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                FlutterFirebaseCorePlugin.applyDataCollectionEnabled(this.name, this.flag, this.source);
                return;
            // Every index other than 0 runs the second method.
            default:
                FlutterFirebaseCorePlugin.applyResourceManagementEnabled(this.name, this.flag, this.source);
                return;
        }
    }
}
