/*
 * Runnable that carries one of two jobs, chosen by the constructor used. Kind 0 walks a copy of a
 * list of InitCallback objects, taken at construction so later changes to the caller's list do not
 * reach run. Kind 1 forwards code to the b method of an o_2 target.
 */
package app.bootstrap;

import guard.Require;

import java.util.ArrayList;
import java.util.List;

public final class CallbackRunnable implements Runnable {

    public final int kind;

    public final int code;

    public final Object target;

    public CallbackRunnable(List list, int code, Throwable error) {
        this.kind = 0;
        Require.notNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList<>(list);
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ArrayList callbacks = (ArrayList) this.target;
                int size = callbacks.size();
                int code = this.code;
                int index = 0;
                // Only code 1 dispatches; any other code just checks the element types.
                if (code != 1) {
                    // The cast still throws ClassCastException if an element is not an
                    // InitCallback, even though nothing is dispatched on this path.
                    while (index < size) {
                        ((InitCallback) callbacks.get(index)).getClass();
                        index++;
                    }
                    return;
                } else {
                    while (index < size) {
                        ((InitCallback) callbacks.get(index)).dispatch();
                        index++;
                    }
                    return;
                }
            // Any kind other than 0 lands here; only the second constructor sets kind to 1, and it
            // also sets the o_2 target that this cast needs.
            default:
                ((com.google.android.gms.common.api.internal.o_2) this.target).b(this.code);
                return;
        }
    }

    public CallbackRunnable(com.google.android.gms.common.api.internal.o_2 target, int code) {
        this.kind = 1;
        this.code = code;
        this.target = target;
    }
}
