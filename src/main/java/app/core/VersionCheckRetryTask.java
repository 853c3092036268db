/*
 * Checks the app's package version through a request with retries, and delivers a response or null
 * to the callback. A stage 0 task only hands a stage 1 copy to owner.c through execute. Stage 1
 * does the work and, when it gets no usable response, schedules a new stage 0 task with the next
 * attempt number.
 */
package app.core;

import ads_mobile_sdk.pd_2;
import ads_mobile_sdk.wt0;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.core.x3_2;

import com.google.android.gms.internal.measurement.ef_2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class VersionCheckRetryTask implements Runnable {
    public final int stage;
    public final wt0 owner;
    public final z8.y0_2 callback;
    public final int attempt;
    public final long delayMillis;

    public VersionCheckRetryTask(wt0 owner, z8.y0_2 callback, int attempt, long delayMillis, int stage) {
        this.stage = stage;
        this.owner = owner;
        this.callback = callback;
        this.attempt = attempt;
        this.delayMillis = delayMillis;
    }

    public final void run() {
        switch (this.stage) {
            case 0:
                this.owner.c.execute(new VersionCheckRetryTask(this.owner, this.callback, this.attempt, this.delayMillis, 1));
                break;
            default:
                z8.y0_2 result = this.callback;
                wt0 host = this.owner;
                Context localContext = host.a;
                try {
                    PackageInfo packageInfo = localContext.getPackageManager().getPackageInfo(localContext.getPackageName(), 0);
                    LegacyProtoDispatcher dispatcher = host.f;
                    String packageName = localContext.getPackageName();
                    String versionCode = Integer.toString(packageInfo.versionCode);
                    // getClass() throws NullPointerException if host.f is null, before the request
                    // is built.
                    dispatcher.getClass();
                    ef_2 request = new ef_2(localContext, packageName, versionCode);

                    pd_2 response = null;
                    try {
                        // Waits up to 5000 ms for the request's queue to yield a response. An
                        // interrupt is swallowed and leaves response null, the same as a timeout.
                        response = (pd_2)((LinkedBlockingQueue)request.d).poll(5000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                    }

                    if (response == null) {
                        x3_2 builder;
                        builder = pd_2.w();
                        builder.b(32768L);
                        response = (pd_2)builder.a();
                    }

                    if (!response.u() || response.q() != 32768L) {
                        result.l(response);
                        return;
                    }
                } catch (Throwable e) {
                    // any failure falls through to a retry
                }

                int currentAttempt = this.attempt;
                // Attempt values below 3 schedule another try. Attempt 1 waits 100 ms and later
                // attempts wait double the previous delay, so attempt 2 after 100 ms waits 200 ms;
                // attempt 3 or more delivers null.
                if (currentAttempt < 3) {
                    long delay;
                    if (currentAttempt == 1) {
                        delay = 100L;
                    } else {
                        delay = 2L * this.delayMillis;
                    }

                    VersionCheckRetryTask retry = new VersionCheckRetryTask(host, result, currentAttempt + 1, delay, 0);
                    // A delay of zero or less runs the new stage 0 task inline, and that task
                    // still passes the work to the executor.
                    if (delay > 0L) {
                        host.g.a(retry, delay);
                    } else {
                        retry.run();
                    }
                } else {
                    result.l((pd_2)null);
                }
        }

    }
}
