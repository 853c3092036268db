/*
 * Callback that receives a b_2 once a session is ready.
 */
package app.bootstrap;

import android.support.v4.media.session.b_2;

public interface SessionCallback {
    void onSessionReady(b_2 callback);
}
