/*
 * Lifecycle observer that, on resume, schedules a DelayedTask on the main thread 500 ms later,
 * then passes itself to the stored lifecycle's b method.
 */
package app.bootstrap;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.q_2;

public final class EmojiLifecycleObserver implements DefaultLifecycleObserver {

    public final q_2 lifecycle;

    public EmojiLifecycleObserver(EmojiCompatInitializer emojiCompatInitializer, q_2 lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        Handler handler;
        // On API 28 and later the main-thread Handler comes from AsyncHandlers.create; older
        // versions use a plain Handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler = AsyncHandlers.create(Looper.getMainLooper());
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new DelayedTask(0), 500L);
        this.lifecycle.b(this);
    }
}
