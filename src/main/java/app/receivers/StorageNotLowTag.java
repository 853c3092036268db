/*
 * Supplies the WorkLogger-prefixed log tag for storage-not-low tracking.
 */
package app.receivers;

import logging.WorkLogger;

public abstract class StorageNotLowTag {
   public static final String TAG = WorkLogger.tagWithPrefix("StorageNotLowTracker");
}
