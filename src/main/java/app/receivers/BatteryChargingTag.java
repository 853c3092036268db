/*
 * Supplies the WorkLogger-prefixed log tag for battery charging tracking.
 */
package app.receivers;

import logging.WorkLogger;

public abstract class BatteryChargingTag {
   public static final String TAG = WorkLogger.tagWithPrefix("BatteryChrgTracker");
}
