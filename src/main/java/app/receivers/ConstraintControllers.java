/*
 * Builds one set of constraint controllers for a context. Each is bound to the application context
 * and shares the given task executor.
 */
package app.receivers;

import android.content.Context;

import java.util.Objects;

import tasks.WorkTaskExecutor;

public final class ConstraintControllers {
     public final Context appContext;
     public final AdController constraintController;
     public final AdController batteryController;
     public final BroadcastConstraintTracker networkController;
     public final AdController storageController;

     public ConstraintControllers(Context context, WorkTaskExecutor taskExecutor) {
        this.appContext = context;
        // BroadcastConstraintTracker kinds 0, 1 and 2 fill the battery, network and constraint
        // fields. requireNonNull throws at once if getApplicationContext returns null.
        this.batteryController = new BroadcastConstraintTracker(Objects.requireNonNull(context.getApplicationContext()), taskExecutor, 0);
        this.networkController = new BroadcastConstraintTracker(Objects.requireNonNull(context.getApplicationContext()), taskExecutor, 1);
        Context applicationContext = context.getApplicationContext();
        String tag = NetworkStateTracker.TAG;
        // The storage field holds a NetworkStateMonitor, built from the application context
        // without the null check.
        this.storageController = new NetworkStateMonitor(applicationContext, taskExecutor);
        this.constraintController = new BroadcastConstraintTracker(Objects.requireNonNull(context.getApplicationContext()), taskExecutor, 2);
     }
}
