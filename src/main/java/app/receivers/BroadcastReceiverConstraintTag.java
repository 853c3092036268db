/*
 * Supplies the WorkLogger-prefixed log tag for broadcast receiver constraint tracking.
 */
package app.receivers;

import logging.WorkLogger;

public abstract class BroadcastReceiverConstraintTag {
   public static final String TAG = WorkLogger.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
}
