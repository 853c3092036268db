/*
 * Supplies a WorkLogger tag and reads a ConnectivityManager into a NetworkState of connected,
 * validated, metered and not-roaming flags. A SecurityException is logged at debug level and
 * replaced by fallback values.
 */
package app.receivers;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.flow.NetworkState;

import logging.WorkLogger;

public abstract class NetworkStateTracker {
   public static final String TAG = WorkLogger.tagWithPrefix("NetworkStateTracker");

   // Falls back to "disconnected, not roaming" when the state can't be read.
   public static final NetworkState getNetworkState(ConnectivityManager connMgr) {
      String TAG = NetworkStateTracker.TAG;
      boolean isNotRoaming;
      boolean isValidated;
      boolean isMetered;
      try {
         NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
         // Having no active network counts as disconnected.
         boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

          try {
              NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
              // Capability 16 is NetworkCapabilities.NET_CAPABILITY_VALIDATED, and null
              // capabilities count as not validated.
              isValidated = networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
          } catch (SecurityException e) {
              WorkLogger.get().debug(TAG, "Unable to validate active network", e);
              isValidated = false;
          }

          isMetered = connMgr.isActiveNetworkMetered();
          // Having no active network gives false here, the same as a roaming one.
          isNotRoaming = activeNetwork != null && !activeNetwork.isRoaming();

          return new NetworkState(isConnected, isValidated, isMetered, isNotRoaming);
      } catch (SecurityException e) {
         WorkLogger.get().debug(TAG, "Unable to get active network state", e);
          return new NetworkState(false, false, false, true);
      }
   }
}
