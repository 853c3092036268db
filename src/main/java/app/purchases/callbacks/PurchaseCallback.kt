/*
 * Routes a single-argument callback to one of many behaviours, chosen by the integer kind. Each
 * branch casts the captured receiver and the incoming argument to the types that kind expects.
 * Most kinds forward a purchase error or event to a receiver callback and return Unit. A few
 * return a value instead: a parsed Intent, a rebuilt state, a Boolean, a storage connection or a
 * decoded config blob. Billing branches log through logForIntent, which maps a log intent to a
 * severity, and listener registrations lock the dispatcher they obtain before touching it.
 */
package app.purchases.callbacks

import adstate.EntryListBuilder
import adstate.GroupBuilder
import adstate.ItemBuilder
import adstate.StateBuilder

import ads_mobile_sdk.ai1
import ads_mobile_sdk.av2
import ads_mobile_sdk.bh_2
import ads_mobile_sdk.bu1
import ads_mobile_sdk.c6_2
import ads_mobile_sdk.ds0
import ads_mobile_sdk.es
import ads_mobile_sdk.fe2
import ads_mobile_sdk.h1
import ads_mobile_sdk.h6_2
import ads_mobile_sdk.ku0
import ads_mobile_sdk.ph0
import ads_mobile_sdk.vk3
import ads_mobile_sdk.z42

import android.content.Intent
import android.view.View

import banner.BannerEventListener

import billing.BooleanCallback
import billing.ErrorHandler
import billing.ErrorLogMessage
import billing.ErrorRelay
import billing.ListenerHolder

import billingerrors.BillingErrorFactory

import bridge.EventSink

import builtins.BuiltinDescriptors

import cache.DeviceCache

import callbacks.ClearedCallback
import callbacks.ErrorReceiver

import com.android.billingclient.api.BillingResult
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper

import common.ItemEventCallback
import common.LogIntentMapping
import common.LogIntentType
import common.LogSettings
import common.Logging

import contexts.DefaultContext

import descriptors.DescriptorBuilder

import events.ItemEvent

import filestore.FileStorageConnection
import filestore.FileStore
import filestore.FinalState
import filestore.StorageConnection

import fullscreen.FullScreenEventListener

import items.SourceItem

import java.io.File
import java.util.Date

import jsontree.JsonFormat
import jsontree.JsonTree

import kotlin.jvm.internal.Lambda

import listeners.AdEventListener
import listeners.PaidListener

import logformat.LogTagBuilder

import mappings.ProductEntitlementMapping

import models.SerialModel

import nativead.NativeEventListener

import okhttp3.internal.connection.RealCall

import operations.BillingOperation
import operations.PendingRequest
import operations.PurchaseParams

import org.chromium.net.UrlRequest
import org.json.JSONObject

import purchases.ErrorForwarder
import purchases.InitiationSource
import purchases.JsonConfig
import purchases.LogSeverity
import app.core2.LogSink
import purchases.PurchaseError
import purchases.PurchaseErrorCode
import purchases.ReceiptErrorCallback
import purchases.RemoteConfigBlob
import purchases.StoreConnection
import purchases.UpdateListener

import remoteconfig.ConfigTopic

import resultcallbacks.BillingErrorCallback

import rewardbridge.RewardListener

import rewards.Reward
import rewards.RewardGranted
import rewards.RewardOutcome
import rewards.RewardResponse

import scopes.ScopeOwner

import serial.DecodeException
import serial.Serializer

/**
 * The receiver and kind must match, since each branch casts receiver to one specific type and a
 * mismatch throws ClassCastException only when invoke runs. The Lambda arity of 1 matches the
 * single parameter of invoke.
 */
class PurchaseCallback(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Kinds 0 to 28 each have their own branch, and every other value, including negatives, falls
     * to the JSON decoding branch. The argument is cast inside each branch, so a wrong argument
     * type fails there.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val arg = p1

        return when (kind) {
            0 -> {
                val map = arg as Map<*, *>
                (receiver as MapCallback).invoke(map)
                Unit
            }
            1 -> {
                // The error is forwarded with false and an empty list filling the receiver's other
                // two parameters.
                val error = arg as PurchaseError
                (receiver as ErrorResultCallback).invoke(error, false, emptyList<Any?>())
                Unit
            }
            2 -> {
                val listener = arg as BannerEventListener
                // The dispatcher obtained from b_4 is also the lock, so this registration is
                // serialized against any other code that synchronizes on the same object.
                val dispatcher: ph0 = (receiver as bh_2).b_4.j()
                synchronized(dispatcher) {
                    dispatcher.a(listener)
                    Unit
                }
            }
            3 -> {
                val listener = arg as FullScreenEventListener
                val dispatcher: ph0 = (receiver as bu1).b_4.j()
                synchronized(dispatcher) {
                    // Field l is assigned before the call to a and inside the same lock, so
                    // another holder of the lock never sees one change without the other.
                    dispatcher.l = listener
                    dispatcher.a(listener)
                    Unit
                }
            }
            4 -> {
                val uri = arg as String
                var intent: Intent? = null
                // Intent.parseUri with flags 0 throws on a malformed string. The catch takes any
                // Exception, hands it with a message to the receiver, and leaves intent null,
                // which is what the branch returns.
                try {
                    intent = Intent.parseUri(uri, 0)
                } catch (e: Exception) {
                    (receiver as es).b_4.a("Invalid intent Uri for canOpenIntents gmsg", e as Throwable)
                }
                intent
            }
            5 -> {
                var state = arg as h1
                val request = receiver as fe2
                val adFormat: av2 = request.b_4
                val key = request.c
                val formatName = adFormat.name
                // State is keyed first by the ad format's enum name and then by request.c. If
                // either lookup misses, the argument state is returned unchanged.
                val group = state.u()[formatName] as ds0?
                if (group != null) {
                    val entries: ku0? = group.o()[key] as h6_2?
                    if (entries != null) {
                        val stateBuilder = state.n() as StateBuilder
                        stateBuilder.groupsMap()
                        val groupBuilder = group.n() as GroupBuilder
                        groupBuilder.entriesMap()
                        val listBuilder = entries.n() as EntryListBuilder
                        // Example: if the list holds three items and only the one at index 1 has
                        // q() equal to request.a and status 3, that item is rebuilt with status 2
                        // and stored back at index 1. The other two are left untouched.
                        listBuilder.itemsList().forEachIndexed { index, element ->
                            val item = element as c6_2
                            // Items of this request that are in status 3 are moved to status 2
                            if (item.q() == request.a && item.`r$1`() == 3) {
                                listBuilder.itemsList()
                                val itemBuilder = item.n() as ItemBuilder
                                itemBuilder.setStatus(2)
                                val updated = itemBuilder.build() as c6_2
                                // copyOnWrite runs before each write into the builder's instance,
                                // and the write reuses the loop index, so the rebuilt item
                                // replaces the one it was built from.
                                listBuilder.copyOnWrite()
                                (listBuilder.instance as h6_2).a(index, updated)
                            }
                        }
                        // Rebuilding works from the inside out: entries first, then the group
                        // under the same key, then the state under the same format name, so a
                        // fresh state object is returned.
                        val rebuiltEntries = listBuilder.build() as h6_2
                        groupBuilder.putEntries(key, rebuiltEntries)
                        val rebuiltGroup = groupBuilder.build() as ds0
                        stateBuilder.putGroup(formatName, rebuiltGroup)
                        state = stateBuilder.build() as h1
                    }
                }
                state
            }
            6 -> {
                (receiver as UrlRequest).cancel()
                Unit
            }
            7 -> {
                (receiver as RealCall).cancel()
                Unit
            }
            8 -> {
                val mapper = arg as UnifiedNativeAdMapper
                val loader = receiver as z42
                // The mapper is wrapped in a new vk3 on every call and assigned to c, replacing
                // any earlier value.
                val wrapped = vk3(mapper)
                loader.c = wrapped
                Unit
            }
            9 -> {
                val listener = arg as NativeEventListener
                val dispatcher: ph0 = (receiver as ai1).b_4.j()
                synchronized(dispatcher) {
                    // The two casts select two overloads of a, so the same listener object is
                    // passed twice within one locked step.
                    dispatcher.a(listener as AdEventListener)
                    dispatcher.a(listener as PaidListener)
                    Unit
                }
            }
            10 -> {
                val entry = arg as Map.Entry<*, *>
                val names = receiver as Collection<Any?>
                val view = entry.value as View
                // Returns a Boolean rather than Unit. A view whose transitionName is null is
                // checked as contains(null).
                names.contains(view.transitionName)
            }
            11 -> {
                val error = arg as PurchaseError
                val listener: UpdateListener? = (receiver as ListenerHolder).updateListener()
                // With no update listener set, the error is dropped and Unit returned.
                if (listener != null) {
                    listener.onError(error)
                }
                Unit
            }
            12 -> {
                // The incoming error is not forwarded itself. Its string form is appended to the
                // message of a new error whose code is InvalidReceiptError.
                val error = arg as PurchaseError
                (receiver as ReceiptErrorCallback).invoke(
                    PurchaseError(
                        PurchaseErrorCode.InvalidReceiptError,
                        "Couldn't get Amazon receipt data from RevenueCat backend. Error: " + error
                    )
                )
                Unit
            }
            13 -> {
                val item = arg as SourceItem
                val callback = receiver as ItemEventCallback
                val context = DefaultContext.instance
                callback.invoke(ItemEvent(item, context))
                Unit
            }
            14 -> {
                val builder = arg as DescriptorBuilder
                // Adds one element, named by the model's fieldName and typed with the builtin
                // descriptor.
                builder.element((receiver as SerialModel).fieldName, BuiltinDescriptors.descriptor)
                Unit
            }
            15 -> {
                val level = LogSeverity.DEBUG
                val sink: LogSink = Logging.handler
                // compareTo(level) <= 0 means the configured level is at or below DEBUG, and only
                // then is the message written. The cleared callback runs either way.
                if (LogSettings.level.compareTo(level) <= 0) {
                    LogTagBuilder.logWithTag(level, StringBuilder("[Purchases] - "), sink, "Block store cached UserID cleared if any")
                }
                (receiver as ClearedCallback).invoke()
                Unit
            }
            16 -> {
                // The error value is never read; the cast only checks its type before true is
                // reported.
                arg as PurchaseError
                (receiver as BooleanCallback).invoke(true)
                Unit
            }
            17 -> {
                val result = arg as BillingResult
                val operation = receiver as BillingOperation
                val message: String
                // Example: response code 8 during a restore yields the fixed acknowledgement text
                // and a warning-intent log. Any other code, or code 8 outside a restore, yields
                // text built from the formatted result and an error-intent log. Both paths then
                // pass that text and the response code to fromResponseCode and deliver the result
                // to onError.
                if (result.responseCode == 8 && (operation.params as PurchaseParams).initiationSource == InitiationSource.RESTORE) {
                    message = "Couldn't acknowledge purchase after restoring it, this most likely means the subscription has expired already or the product has already been acknowledged."
                    val intent = LogIntentType.GOOGLE_WARNING
                    logForIntent(intent, IntentMessage(intent, 24))
                } else {
                    message = "Error acknowledging purchase - " + com.bumptech.glide.f_2.K(result)
                    val intent = LogIntentType.GOOGLE_ERROR
                    logForIntent(intent, IntentText(intent, message, 7))
                }
                (operation.onError as BillingErrorCallback).invoke(BillingErrorFactory.fromResponseCode(result.responseCode, message))
                Unit
            }
            18 -> {
                val error = arg as PurchaseError?
                val request = receiver as PendingRequest
                // A null error counts as success, so the pending request runs. Otherwise only its
                // onError is called and run is skipped.
                if (error == null) {
                    request.run()
                } else {
                    request.onError.invoke(error)
                }
                Unit
            }
            19 -> {
                val result = arg as BillingResult
                val operation = receiver as BillingOperation
                val message: String
                // Mirrors kind 17 for consumption: the same code-8-on-restore test selects the
                // warning text, and every other outcome builds the error text from the formatted
                // result.
                if (result.responseCode == 8 && (operation.params as PurchaseParams).initiationSource == InitiationSource.RESTORE) {
                    message = "Couldn't consume purchase after restoring it, this most likely means the product has already been consumed."
                    val intent = LogIntentType.GOOGLE_WARNING
                    logForIntent(intent, IntentMessage(intent, 26))
                } else {
                    message = "Error consuming purchase - " + com.bumptech.glide.f_2.K(result)
                    val intent = LogIntentType.GOOGLE_ERROR
                    logForIntent(intent, IntentText(intent, message, 9))
                }
                (operation.onError as BillingErrorCallback).invoke(BillingErrorFactory.fromResponseCode(result.responseCode, message))
                Unit
            }
            20 -> {
                val error = arg as PurchaseError
                (receiver as ErrorReceiver).invoke(error)
                Unit
            }
            21 -> {
                val mapping = arg as ProductEntitlementMapping
                val cache = (receiver as com.google.android.gms.internal.consent_sdk.l_2).c as DeviceCache
                // The inner synchronized on the same cache re-enters a monitor the thread already
                // holds, so it does not block. The mapping JSON is written first, then the current
                // time in milliseconds under the timestamp key, each through its own edit and
                // apply.
                synchronized(cache) {
                    val json: JSONObject = mapping.toJson()
                    cache.preferences.edit().putString(cache.mappingsKey.value as String, json.toString()).apply()
                    synchronized(cache) {
                        val date = Date()
                        cache.preferences.edit().putLong(cache.mappingsUpdatedKey.value as String, date.time).apply()
                    }
                }
                // The success message is logged only after both writes, and only when DEBUG is
                // enabled.
                val level = LogSeverity.DEBUG
                val sink: LogSink = Logging.handler
                if (LogSettings.level.compareTo(level) <= 0) {
                    LogTagBuilder.logWithTag(level, StringBuilder("[Purchases] - "), sink,
                        "Successfully updated product entitlement mappings.")
                }
                Unit
            }
            22 -> {
                val cause = arg as Throwable?
                val store = receiver as FileStore
                val connection = store.connection
                if (cause != null) {
                    // A non-null cause is recorded as a FinalState before the connection is
                    // closed; a null cause leaves the state holder unchanged.
                    store.stateHolder.update(FinalState(cause))
                }
                // close runs only when isInitialized reports true, so a store whose connection was
                // never created skips it.
                if (connection.isInitialized()) {
                    (connection.value as StorageConnection).close()
                }
                Unit
            }
            23 -> {
                val file = arg as File
                // Each call returns a new connection bound to the owner's coroutine context and
                // the given file; nothing here keeps it.
                FileStorageConnection((receiver as ScopeOwner).coroutineContext, file)
            }
            24 -> {
                val error = arg as PurchaseError
                (receiver as ErrorHandler).invoke(error)
                Unit
            }
            25 -> {
                val response = arg as RewardResponse
                val sink: EventSink = (receiver as RewardListener).sink
                val outcome: RewardOutcome? = response.outcome
                val granted = outcome as? RewardGranted
                val reward: Reward? = granted?.reward
                // Example: a RewardGranted outcome with reward r and moreRewards [m1, m2] sends
                // failed=false, reward=v(r) and moreRewards=[v(m1), v(m2)]. A null outcome,
                // another outcome type or a null reward sends failed=true, an empty moreRewards
                // and no reward key.
                val payload: Map<String, Any?> = if (reward == null) {
                    mapOf("failed" to true, "moreRewards" to emptyList<Any?>())
                } else {
                    val moreRewards: Iterable<Reward> = (outcome as? RewardGranted)?.moreRewards ?: emptyList()
                    mapOf(
                        "failed" to false,
                        "reward" to com.bumptech.glide.f_2.v(reward),
                        "moreRewards" to moreRewards.map { com.bumptech.glide.f_2.v(it) }
                    )
                }
                sink.send(payload)
                Unit
            }
            26 -> {
                val countryCode = arg as String
                (receiver as StoreConnection).countryCode = countryCode
                val level = LogSeverity.DEBUG
                val sink: LogSink = Logging.handler
                if (LogSettings.level.compareTo(level) <= 0) {
                    sink.debug(LogTagBuilder.build(level, StringBuilder("[Purchases] - ")),
                        String.format("Billing connected with country code: %s", countryCode))
                }
                Unit
            }
            27 -> {
                val error = arg as PurchaseError
                // The error is logged before being forwarded; onError is cast to a one-argument
                // function type at the call.
                Logging.logError(error)
                ((receiver as ErrorForwarder).onError as (Any?) -> Any?).invoke(error)
                Unit
            }
            28 -> {
                val error = arg as PurchaseError
                val intent = LogIntentType.RC_ERROR
                // The error is logged under RC_ERROR before the relay receives it, so the log
                // entry comes first even if the relay throws.
                logForIntent(intent, ErrorLogMessage(intent, error, 7))
                (receiver as ErrorRelay).invoke(error)
                Unit
            }
            else -> {
                val element = arg as JsonTree
                var decoded: Any? = null
                // Only DecodeException is caught, so any other exception propagates to the caller.
                // On a decode failure the topic name is logged with the exception and the branch
                // returns null.
                try {
                    val json: JsonFormat = JsonConfig.json
                    decoded = json.decodeFromTree(RemoteConfigBlob.Companion.serializer() as Serializer<*>, element)
                } catch (e: DecodeException) {
                    val topic = receiver as ConfigTopic
                    Logging.handler.error("Failed to decode merged remote config blobs from topic '" + topic.topicName() + "' as JSON.", e)
                }
                decoded
            }
        }
    }

    // Writes the message to the log level that belongs to the given intent.
    private fun logForIntent(intent: LogIntentType, message: Function0<Any?>) {
        // The intent's ordinal is mapped through byOrdinal to a group number that picks the
        // severity. Debug, warn and info branches invoke the message lambda only when their level
        // is enabled. Group numbers not listed log nothing.
        when (LogIntentMapping.byOrdinal[intent.ordinal]) {
            1, 5, 8, 9 -> {
                val level = LogSeverity.DEBUG
                val sink: LogSink = Logging.handler
                if (LogSettings.level.compareTo(level) <= 0) {
                    sink.debug(LogTagBuilder.build(level, StringBuilder("[Purchases] - ")), message.invoke() as String)
                }
            }
            // Error messages skip the level check, so the lambda is always invoked and logged with
            // no throwable.
            2, 6, 12, 14 -> Logging.handler.error(message.invoke() as String, null)
            3, 10, 11, 13 -> {
                val level = LogSeverity.WARN
                val sink: LogSink = Logging.handler
                if (LogSettings.level.compareTo(level) <= 0) {
                    sink.warn(LogTagBuilder.build(level, StringBuilder("[Purchases] - ")), message.invoke() as String)
                }
            }
            4, 7 -> {
                val level = LogSeverity.INFO
                val sink: LogSink = Logging.handler
                if (LogSettings.level.compareTo(level) <= 0) {
                    sink.info(LogTagBuilder.build(level, StringBuilder("[Purchases] - ")), message.invoke() as String)
                }
            }
            else -> {
            }
        }
    }
}
