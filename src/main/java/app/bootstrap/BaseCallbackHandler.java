/*
 * Abstract base for handlers that are told of each lifecycle stage with a StorageHandle; only
 * onStop hands back a result, a CheckResult.
 */
package app.bootstrap;

import checks.CheckResult;
import storage.StorageHandle;

public abstract class BaseCallbackHandler {

    /**
     * Holds a SessionCallback or a String depending on which constructor ran, so check its type
     * before casting; extra likewise holds a HandlerRegistry or a String.
     */
    public final Object source;

    public final Object extra;

    public int value;

    public BaseCallbackHandler(SessionCallback sessionCallback) {
        this.value = 0;
        this.extra = new HandlerRegistry();
        this.source = sessionCallback;
    }

    public BaseCallbackHandler(int value, String source, String extra) {
        this.value = value;
        this.source = source;
        this.extra = extra;
    }

    public abstract void onCreate(StorageHandle handle);

    public abstract void onCreateView(StorageHandle handle);

    public abstract void onDestroy(StorageHandle handle);

    public abstract void onPause(StorageHandle handle);

    public abstract void onResume(StorageHandle handle);

    public abstract void onStart(StorageHandle handle);

    public abstract CheckResult onStop(StorageHandle handle);
}
