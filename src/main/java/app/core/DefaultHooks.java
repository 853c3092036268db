/*
 * Gives implementers no-op lifecycle defaults. initialize, setActive and setVisible ignore their
 * arguments, never touch the continuation and return EmptyResult.INSTANCE immediately, and release
 * does nothing.
 */
package app.core;

import app.async.ContinuationCallback;
import app.lang.EmptyResult;

/**
 * # Default lifecycle hooks
 * No-op defaults for modules that do not need lifecycle work.
 */
public interface DefaultHooks {
    default Object initialize(ContinuationCallback continuation) {
        return EmptyResult.INSTANCE;
    }

    default void release() {
    }

    default Object setActive(boolean active, ContinuationCallback continuation) {
        return EmptyResult.INSTANCE;
    }

    default Object setVisible(boolean visible, ContinuationCallback continuation) {
        return EmptyResult.INSTANCE;
    }
}
