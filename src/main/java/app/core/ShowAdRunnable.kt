/*
 * Shows a held ad, interstitial, app-open or rewarded, in the activity taken from a callback. The
 * kind passed at construction picks both the ad format and the concrete holder and callback types.
 * Kinds 0 to 2 use a MediationAdHolder without locking. Kinds 3 and 4, and any other value, use a
 * SynchronizedAdHolder. If kind does not match the real holder and callback types, the casts throw
 * ClassCastException.
 */
package app.core

import ads_mobile_sdk.AdHolder
import ads_mobile_sdk.AppOpenCallbacks
import ads_mobile_sdk.AppOpenCallbacks2
import ads_mobile_sdk.InterstitialCallbacks
import ads_mobile_sdk.InterstitialCallbacks2
import ads_mobile_sdk.MediationAdHolder
import ads_mobile_sdk.RewardedCallbacks
import ads_mobile_sdk.RewardedCallbacks2
import ads_mobile_sdk.SynchronizedAdHolder

class ShowAdRunnable(
    val adHolder: AdHolder,
    val adCallback: AdEventDispatcher,
    val kind: Int,
) : Action {
    override fun perform() {
        when (kind) {
            0 -> {
                 val holder = adHolder as MediationAdHolder
                 val callback = adCallback as InterstitialCallbacks
                 // When activityRef.get() returns null the ad is shown with fallbackContext
                 // instead, so showAd always receives a non-null argument as long as
                 // fallbackContext is set.
                 val activity = callback.activityRef.get() ?: callback.fallbackContext
                 holder.interstitialAd.showAd(activity)
            }
            1 -> {
                 val holder = adHolder as MediationAdHolder
                 val callback = adCallback as AppOpenCallbacks
                 val activity = callback.activityRef.get() ?: callback.fallbackContext
                 holder.appOpenAd.showAd(activity)
            }
            2 -> {
                 val holder = adHolder as MediationAdHolder
                 val callback = adCallback as RewardedCallbacks
                 val activity = callback.activityRef.get() ?: callback.fallbackContext
                 holder.rewardedAd.showAd(activity)
            }
            3 -> {
                 val holder = adHolder as SynchronizedAdHolder
                 val callback = adCallback as RewardedCallbacks2
                 val activity = callback.activityRef.get() ?: callback.fallbackContext
                 // The show runs inside the holder's monitor, so it cannot overlap other code that
                 // synchronizes on the same holder instance.
                 synchronized(holder) {
                     holder.rewardedAd.showAd(activity)
                 }
            }
            4 -> {
                 val holder = adHolder as SynchronizedAdHolder
                 val callback = adCallback as InterstitialCallbacks2
                 val activity = callback.activityRef.get() ?: callback.fallbackContext
                 synchronized(holder) {
                     holder.interstitialAd.showAd(activity)
                 }
            }
            else -> {
                 val holder = adHolder as SynchronizedAdHolder
                 val callback = adCallback as AppOpenCallbacks2
                 val activity = callback.activityRef.get() ?: callback.fallbackContext
                 synchronized(holder) {
                     holder.appOpenAd.showAd(activity)
                 }
            }
        }
    }
}
