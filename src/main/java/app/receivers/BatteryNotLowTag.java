/*
 * Supplies the WorkLogger-prefixed log tag for battery-not-low tracking.
 */
package app.receivers;

import logging.WorkLogger;

public abstract class BatteryNotLowTag {
   public static final String TAG = WorkLogger.tagWithPrefix("BatteryNotLowTracker");
}
