/*
 * Runs one of two jobs chosen by kind. For 0 it returns a value from one of three suppliers of an
 * r83, picked by ErrorCodeFactory.indexOf(limit). For any other kind it hands out the next job
 * scheduler id from the WorkDatabase counter, kept within limit.
 */
package app.core;

import ads_mobile_sdk.r83;

import androidx.work.impl.WorkDatabase;

import failures.Failures;

import java.util.concurrent.Callable;

public final class SuppliedValueCallable implements Callable {
    public final int kind;
    public final Object source;
    public final int limit;

    public SuppliedValueCallable(int limit, int kind, Object source) {
        this.kind = kind;
        this.source = source;
        this.limit = limit;
    }

    public final Object call() {
        switch (this.kind) {
            case 0:
                r83 factory = (r83) this.source;
                switch (ErrorCodeFactory.indexOf(limit)) {
                    case 1:
                        return factory.a.get();
                    case 2:
                        return factory.b.get();
                    case 3:
                        return factory.c.get();
                    default:
                        Failures.unreachable();
                        return null;
                }
            default:
                WorkDatabase workDatabase = ((g3.d_2) this.source).a;
                Long counterValue = workDatabase.r().a("next_job_scheduler_id");
                int current = counterValue != null ? counterValue.intValue() : 0;
                // The stored counter moves one ahead before the range check, and Integer.MAX_VALUE
                // wraps to 0. With nothing stored, current is 0 and 1 is written.
                int next = current == Integer.MAX_VALUE ? 0 : current + 1;
                // persist the next id
                f3.f_2 preferences = workDatabase.r();
                f3.e_2 nextPreference = new f3.e_2("next_job_scheduler_id", (long) next);
                yi.b_2.D(preferences.a, false, true, new b3.f_2(2, preferences, nextPreference));
                // An out-of-range current restarts the sequence. With limit 100 and 101 stored,
                // 102 is written and then overwritten with 1, and 0 is returned, so the next call
                // returns 1.
                if (current < 0 || current > limit) {
                    f3.f_2 resetPreferences = workDatabase.r();
                    f3.e_2 resetPreference = new f3.e_2("next_job_scheduler_id", (long) 1);
                    yi.b_2.D(resetPreferences.a, false, true, new b3.f_2(2, resetPreferences, resetPreference));
                    return 0;
                }
                return current;
        }
    }
}
