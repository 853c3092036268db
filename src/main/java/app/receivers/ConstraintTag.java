package app.receivers;

import logging.WorkLogger;

public abstract class ConstraintTag {
   public static final String TAG = WorkLogger.tagWithPrefix("ConstraintTracker");
}
