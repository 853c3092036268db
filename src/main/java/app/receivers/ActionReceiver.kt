/*
 * One BroadcastReceiver class serves several unrelated broadcast sources, and the constructor used
 * decides which one. Each constructor stores a kind code in constructorKind and an argument in
 * constructorArg0. onReceive switches on the kind and casts the argument back to the type that
 * kind expects. Depending on the kind, the broadcast updates a battery or storage state tracker,
 * passes screen on/off to g03, finishes a billing activity, schedules measurement work, or reports
 * a volume change. Kinds 3 and above can only be reached through the two-argument constructor, and
 * its caller must pass an argument of the matching type because the cast is unchecked.
 */
package app.receivers

import ads_mobile_sdk.g03
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import audio.VolumeObserver
import com.google.android.gms.internal.measurement.l4
import com.revenuecat.purchases.amazon.purchasing.ProxyAmazonBillingActivity
import events.VolumeCallback
import logging.DebugLog
import measurement.MeasurementFlags
import measurement.MeasurementHost
import media.VolumeUtils
import tasks.DispatchRunnable
import java.lang.ref.WeakReference

class ActionReceiver : BroadcastReceiver {
    // Selects which broadcasts this receiver handles; set by the constructor used.
    val constructorKind: Int
    /**
     * The payload depends on the kind: a BroadcastStateTracker for 0, g03.d for 1, a WeakReference
     * to the activity for 2, a MeasurementHost for 3 and a VolumeObserver for any other value.
     */
    val constructorArg0: Any?

    constructor(status: BroadcastStateTracker) : super() {
        constructorKind = 0
        constructorArg0 = status
    }

    constructor() : super() {
        constructorKind = 1
        constructorArg0 = g03.d
    }

    /**
     * Wrapping the activity in a WeakReference means that holding this receiver does not by itself
     * keep the activity reachable.
     */
    constructor(activity: ProxyAmazonBillingActivity) : super() {
        constructorKind = 2
        constructorArg0 = WeakReference(activity)
    }

    /**
     * Any kind code can be set here, including 3 and the catch-all branch, which no other
     * constructor selects.
     */
    constructor(arg: Any?, kind: Int) : super() {
        constructorKind = kind
        constructorArg0 = arg
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (constructorKind) {
            0 -> {
                val jobStatus = constructorArg0 as BroadcastStateTracker
                // The tracker's own kind chooses the action set: 0 for charging, 1 for
                // battery-not-low, and any other value for storage-not-low.
                when (jobStatus.trackerKind) {
                    0 -> {
                        // A null intent throws here, while a null action returns quietly; actions
                        // not listed below are ignored.
                        val action = intent!!.action ?: return
                        DebugLog.get().debug(BatteryChargingTag.TAG, "Received $action")
                        // Both power-connected and CHARGING report true, and both
                        // power-disconnected and DISCHARGING report false, so each of the two
                        // broadcast styles updates the same state.
                        when (action) {
                            "android.intent.action.ACTION_POWER_DISCONNECTED" -> jobStatus.updateState(false)
                            "android.os.action.DISCHARGING" -> jobStatus.updateState(false)
                            "android.os.action.CHARGING" -> jobStatus.updateState(true)
                            "android.intent.action.ACTION_POWER_CONNECTED" -> jobStatus.updateState(true)
                        }
                    }

                    1 -> {
                        if (intent!!.action == null) return
                        DebugLog.get().debug(BatteryNotLowTag.TAG, "Received " + intent.action)
                        when (intent.action) {
                            "android.intent.action.BATTERY_OKAY" -> jobStatus.updateState(true)
                            "android.intent.action.BATTERY_LOW" -> jobStatus.updateState(false)
                        }
                    }

                    else -> {
                        if (intent!!.action == null) return
                        DebugLog.get().debug(StorageNotLowTag.TAG, "Received " + intent.action)
                        when (intent.action) {
                            "android.intent.action.DEVICE_STORAGE_LOW" -> jobStatus.updateState(false)
                            "android.intent.action.DEVICE_STORAGE_OK" -> jobStatus.updateState(true)
                        }
                    }
                }
            }

            1 -> {
                val jobStatus2 = constructorArg0 as g03
                // In this branch a null intent or a null action throws instead of returning.
                if (intent!!.action!! == "android.intent.action.SCREEN_OFF") {
                    // a is called with the new screen-off value together with c before b is
                    // assigned, so during that call b still holds the previous value.
                    jobStatus2.a(true, jobStatus2.c)
                    jobStatus2.b = true
                } else if (intent.action!! == "android.intent.action.SCREEN_ON") {
                    jobStatus2.a(false, jobStatus2.c)
                    jobStatus2.b = false
                }
            }

            2 -> {
                // get() returns null once the activity has been collected, and in that case the
                // broadcast does nothing.
                val activity = (constructorArg0 as WeakReference<*>).get() as Activity?
                activity?.finish()
            }

            3 -> {
                val host = constructorArg0 as MeasurementHost
                // A null intent and a null action are each logged as a warning and then dropped,
                // never thrown.
                if (intent == null) {
                    val logger = host.logger
                    MeasurementHost.checkInitialized(logger)
                    logger.warning.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = host.logger
                        MeasurementHost.checkInitialized(logger)
                        logger.warning.log("App receiver called with null action")
                    } else {
                        when (action) {
                            "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                                val logger = host.logger
                                MeasurementHost.checkInitialized(logger)
                                logger.verbose.log("[sgtm] App Receiver notified batches are available")
                                val scheduler = host.scheduler
                                MeasurementHost.checkInitialized(scheduler)
                                // The batches notice is posted to the scheduler as
                                // DispatchRunnable code 10 instead of being handled inline; each
                                // logger and scheduler first goes through checkInitialized.
                                scheduler.post(DispatchRunnable(this, 10))
                            }

                            "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                                l4.a()
                                // Triggers are scheduled only while TRIGGERS_FLAG is enabled; when
                                // it is off, the broadcast is dropped without any log.
                                if (host.config.isEnabled(null, MeasurementFlags.TRIGGERS_FLAG)) {
                                    val logger = host.logger
                                    MeasurementHost.checkInitialized(logger)
                                    logger.verbose.log("App receiver notified triggers are available")
                                    val scheduler = host.scheduler
                                    MeasurementHost.checkInitialized(scheduler)
                                    scheduler.post(DispatchRunnable(host, 11))
                                }
                            }

                            else -> {
                                val logger = host.logger
                                MeasurementHost.checkInitialized(logger)
                                logger.warning.log("App receiver called with unknown action")
                            }
                        }
                    }
                }
            }

            else -> {
                // Only volume changes for stream type 3 get through, and because the default is 3,
                // an intent that lacks the stream-type extra is treated as stream 3.
                if (intent != null && intent.action == "android.media.VOLUME_CHANGED_ACTION" &&
                    intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 3) == 3
                ) {
                    // The callback gets the volume read fresh from the AudioManager, not a value
                    // taken from the intent, plus the flag false.
                    val observer = constructorArg0 as VolumeObserver
                    (observer.callback as VolumeCallback).invoke(
                        VolumeUtils.currentVolume(observer.audioManager as AudioManager),
                        false
                    )
                }
            }
        }
    }

    companion object {
        /**
         * This equals the kind code that the BroadcastStateTracker constructor assigns.
         */
        const val KIND_DEFAULT = 0
    }
}
