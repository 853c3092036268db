/*
 * Keeps two untyped slots, first and second, and an Int kind chosen by the constructor; each
 * constructor fills the slots for one role, and each method casts them back to the types that role
 * stored, so a method only works on an instance built by its matching constructor and otherwise
 * fails with ClassCastException. The roles cover a mutex-guarded entry cache, serializer caches
 * and polymorphic serializer registration, transaction metadata and preference migration in
 * SharedPreferences, billing event logging, executor dispatch, header building, frame logging,
 * binder message calls, observer forwarding, AES-CMAC and ECDSA private key checking. The observer
 * callbacks and toString switch on kind; all other methods assume the right role.
 */
package app.purchases

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.widget.EditText
import billinglog.BillingEventSender
import bytes.ByteData
import bytes.DataBuffer
import callbacks.VersionedResultCallback
import checks.Requirements
import collection.SmallArrayMap
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.internal.i_2
import com.google.android.gms.common.api.internal.r_2
import com.google.android.gms.internal.measurement.ef_2
import com.google.android.gms.internal.play_billing.a4_2
import com.google.android.gms.internal.play_billing.c4_2
import com.google.android.gms.internal.play_billing.g4_2
import com.google.android.gms.internal.play_billing.j4_2
import com.google.android.gms.internal.play_billing.k4_2
import com.google.android.gms.internal.play_billing.m1_2
import com.google.android.gms.internal.play_billing.o4_2
import com.google.android.gms.internal.play_billing.q4_2
import com.google.android.gms.internal.play_billing.s4_2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.internal.play_billing.v4_2
import com.google.android.gms.internal.play_billing.w4_2
import com.google.android.gms.internal.play_billing.y3_2
import com.google.android.gms.internal.play_billing.z3_2
import com.google.android.gms.tasks.TaskCompletionSource
import common.Delay
import common.LogPurpose
import common.LogPurposeCases
import common.LogSettings
import common.PreferencesInitializer
import common.SdkUtils
import compat.CompatHelper
import components.Component
import core.JsonProvider
import core.LogVerbosity
import destinations.CctDestinations
import dispatch.DispatchRunnable
import disposal.Subscription
import emojiwidget.EmojiKeyListener
import emojiwidget.EmojiTextWatcher
import encoding.EncodingName
import errors.ArgumentErrors
import events.EventsFileStore
import fonts.FontResult
import frames.FrameSettings
import frames.StreamErrorCode
import functions.ValueConsumer
import gmsclient.ServiceClient
import httpheaders.HeadersBuilder
import httprequest.RequestHeaders
import httpurl.RequestUrl
import id.CachedEntry
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import logmessages.MigratedKeysLogMessage
import logmessages.MigrationLogMessage
import messaging.BinderConstants
import messaging.MessagingClient
import messaging.MessagingRpc
import messaging.MessagingService
import messaging.ResultCallback
import misc.Helpers
import operators.SuccessHook
import packages.PackageManagers
import preferencemessages.UnsupportedPreferenceMessage
import prf.PseudoRandomFunction
import providers.ValueProvider
import reactive.CompletionObserver
import reactive.OptionalObserver
import reactive.ValueObserver
import records.LocalTransactionMetadata
import registration.DuplicateSerializerException
import registry.ResourceEntry
import requests.MessageRequest
import requests.VersionedRequest
import rxutils.FatalErrors
import secrets.SecretBigInteger
import security.SecurityErrors
import serialcache.CacheEntry
import serialcache.ClassSerializerCache
import serialcache.TypeArgsCacheEntry
import serialcache.TypeArgsSerializerCache
import serialcache.TypeKey
import shared.EcMath
import shared.EmojiHelperImpl
import signing.EcdsaPrivateKeyData
import signing.EcdsaPublicKeyData
import subscriptionhelpers.SubscriptionHelper
import support.EmojiRegistry
import support.FileHelper
import support.FontFailureTask
import tasks.FontCallbackTask
import transport.ClientTransport
import transport.SettingKind
import transportruntime.TransportHost
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.Provider
import java.security.spec.ECPoint
import java.util.Collections
import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level
import java.util.logging.Logger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * The interfaces are implemented together so that one class can serve every role; which override
 * is meaningful depends on kind, for example get(KClass) needs kind 14 and get(KClass, List) needs
 * kind 15.
 */
@Suppress("unused", "UNCHECKED_CAST")
class Wrapper : CompletionObserver, OptionalObserver<Any?>, ValueObserver<Any?>, ClassSerializerCache,
    TypeArgsSerializerCache, i_2, PseudoRandomFunction, Component {
    /**
     * Fixed at construction; the observer callbacks, accept and toString branch on it, while the
     * other methods only rely on the slot types it implies.
     */
    val kind: Int
    /**
     * Role-dependent payload, mutated after construction only by logFailureWithCode-style methods
     * (which replace the stored value) and by callers of the public setter.
     */
    var first: Any? = null
    /**
     * Second role-dependent payload; getBackendFactory treats null here as "not loaded yet" and
     * replaces it with a map on first use.
     */
    var second: Any? = null

    /**
     * Builds the collection-backed roles from a kind alone; any kind other than 8, 16 or 17 gets
     * the HashMap plus Mutex pair used by cacheResult, updateEntry, removeEntry and getEntry.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Logger and Level pair read by isFrameLoggable and every frame logging method; the level
            // FINE means frames are logged only when that logger is configured for FINE or finer.
            8 -> {
                val level = Level.FINE
                val logger = Logger.getLogger(ClientTransport::class.java.name)
                second = level
                first = logger
            }
            // An empty AtomicReference with an empty SmallArrayMap; no method here reads this
            // pair.
            16 -> {
                first = AtomicReference<Any?>()
                second = SmallArrayMap<Any?, Any?>(0)
            }
            // Ordered list of type names plus a name-to-list map, used by getListFor and
            // findAssignableTargets; the list keeps insertion order so lookups scan types in the
            // order they were first requested.
            17 -> {
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
            }
            else -> {
                first = HashMap<Any?, Any?>()
                second = Mutex()
            }
        }
    }

    /**
     * Leaves both slots null; suited to roles whose methods read no slot, such as wrapKeyListener.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Opens a per-user preferences file whose name is a fixed prefix followed by userId, so two
     * user ids never share cached transaction metadata; the file is private to the app.
     */
    constructor(context: Context, userId: String) {
        kind = 11
        val sharedPreferences = context.getSharedPreferences(
            "com.revenuecat.purchases.transaction_metadata.$userId", Context.MODE_PRIVATE
        )
        // Shared Json instance used by cachePurchase and getCachedPurchase, so both encode and
        // decode with the same settings.
        val json = JsonProvider.json
        first = sharedPreferences
        second = json
    }

    /**
     * Billing logger role: first holds the value stamped onto every logged entry, second the
     * sender that delivers them.
     */
    constructor(context: Context, billingContext: k4_2) {
        kind = 27
        val sender = BillingEventSender()
        // Any failure while setting up the transport only disables the sender, so construction
        // itself never throws and later log calls go to a disabled sender.
        try {
            TransportHost.initialize(context)
            // Entries are sent under the given log source name with proto encoding; the lambda
            // turns each entry into the bytes the transport writes.
            sender.transport = TransportHost.get().newFactory(CctDestinations.legacy)
                .getTransport("PLAY_BILLING_LIBRARY", EncodingName("proto")) { given -> (given as m1_2).b() }
        } catch (e: Throwable) {
            sender.disabled = true
        }
        second = sender
        first = billingContext
    }

    /**
     * Generic constructor for roles that take their slots ready-made, such as observer forwarding
     * (kinds 0, 5, 6) or the ECDSA builder that build() reads.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * The events preferences are opened lazily, so clearEventsState is the first point that
     * touches the disk for them.
     */
    constructor(context: Context, store: EventsFileStore) {
        kind = 20
        // Lazy initializer with selector 10; the value is only created when clearEventsState first
        // reads it.
        val preferences = lazy(PreferencesInitializer(context, 10))
        first = store
        second = preferences
    }

    /**
     * Kind 10 stores only the context for getBackendFactory, leaving second null so the backend
     * map loads on first lookup; every other kind sets up the two preference sources read by
     * migratePreferences.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> {
                second = null
                first = context
            }
            else -> {
                // Current preferences file, the destination of the migration; the legacy source in
                // second is lazy so it is opened only if the version key is missing.
                val sharedPreferences = context.getSharedPreferences("com_revenuecat_purchases_preferences", Context.MODE_PRIVATE)
                val legacyPreferences = lazy(PreferencesInitializer(context, 0))
                first = sharedPreferences
                second = legacyPreferences
            }
        }
    }

    /**
     * Serializer registration role: first is the base class, second collects (subclass,
     * serializer) pairs from addListener until registerSerializers applies them.
     */
    constructor(baseClass: kotlin.jvm.internal.e_2) {
        kind = 28
        first = baseClass
        second = ArrayList<Any?>()
    }

    /**
     * Empty map in first paired with a ValueProvider in second; no method here reads this pair.
     */
    constructor(provider: ValueProvider) {
        kind = 9
        first = HashMap<Any?, Any?>()
        second = provider
    }

    /**
     * Turns a header-building wrapper into a request: the URL is reused and the mutable
     * HeadersBuilder is captured as RequestHeaders, so toString for kind 22 prints this URL.
     */
    constructor(from: Wrapper) {
        kind = 22
        first = from.first as RequestUrl
        val headers = from.second as HeadersBuilder
        second = RequestHeaders(headers)
    }

    /**
     * Dispatch role: scheduleTask submits to this executor; the main-thread Handler sits in
     * second, so callers can post back to the UI thread.
     */
    constructor(executor: ExecutorService) {
        kind = 2
        val handler = Handler(Looper.getMainLooper())
        first = executor
        second = handler
    }

    /**
     * Observer role for onSuccess's default branch: the hook's consumer sees each value before the
     * downstream observer in first does.
     */
    constructor(hook: SuccessHook, observer: ValueObserver<Any?>) {
        kind = 13
        second = hook
        first = observer
    }

    /**
     * Emoji editing role: setCallbacksEnabled reaches the text watcher through the CompatHelper in
     * second.
     */
    constructor(editText: EditText) {
        kind = 23
        first = editText
        second = CompatHelper(editText)
    }

    /**
     * AES-CMAC role; construction is refused when the FIPS compatibility check with argument 1
     * fails.
     */
    constructor(key: ByteArray, provider: Provider) {
        kind = 26
        if (!Helpers.fipsCompatible(1)) {
            SecurityErrors.raise("Cannot use AES-CMAC in FIPS-mode, as BoringCrypto module is not available")
            throw NullPointerException()
        }
        // The raw key bytes become an AES key spec; compute creates a fresh Mac and inits it with
        // this spec on every call.
        first = SecretKeySpec(key, "AES")
        second = provider
    }

    /**
     * Single-class serializer cache; the ConcurrentHashMap maps a Java class to a CacheEntry so
     * repeated get calls skip compute.
     */
    constructor(compute: (KClass<*>) -> KSerializer<*>?) {
        kind = 14
        first = compute
        second = ConcurrentHashMap<Any?, Any?>()
    }

    /**
     * Serializer cache keyed by class and type arguments; the map goes from Java class to
     * TypeArgsCacheEntry, which in turn maps argument keys to results.
     */
    constructor(compute: (KClass<*>, List<KType>) -> KSerializer<*>?) {
        kind = 15
        first = compute
        second = ConcurrentHashMap<Any?, Any?>()
    }

    /**
     * Status 0 means a typeface was loaded; any other status is forwarded as-is to the failure
     * task, and both outcomes are delivered through the executor in second instead of on the
     * calling thread.
     */
    fun onFontResult(result: FontResult) {
        val executor = second as r_2
        val callback = first as CompatHelper
        val status = result.status
        if (status == 0) {
            val typeface = result.typeface
            executor.execute(FontCallbackTask(callback, false, typeface, 12))
            return
        }
        executor.execute(FontFailureTask(callback, status))
    }

    /**
     * Stores or overwrites the entry for key; lock is taken before the try so a cancelled wait
     * never reaches the unlock in finally.
     */
    suspend fun cacheResult(key: Long, entry: CachedEntry) {
        val mutex = second as Mutex
        mutex.lock()
        try {
            (first as HashMap<Long, CachedEntry>).put(key, entry)
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Resets the stored consecutive failure count and deletes the events file; the removal is
     * applied asynchronously while the deletion runs under the store's lock so it cannot
     * interleave with other users that lock the same store.
     */
    fun clearEventsState() {
        (second as Lazy<SharedPreferences>).value.edit().remove("consecutive_failures_count").apply()
        val store = first as EventsFileStore
        synchronized(store) {
            // A failed delete is not an error here: it is only reported at verbose level and the
            // method returns normally.
            if (!(store.fileHelper as FileHelper).fileAt(store.filePath as String).delete()) {
                val level = LogVerbosity.VERBOSE
                val sink = SdkUtils.logSink
                if (LogSettings.level <= level) {
                    sink.verbose(
                        "[Purchases] - " + level.name,
                        "Failed to delete events file in " + (store.filePath as String) + "."
                    )
                }
            }
        }
    }

    /**
     * Does nothing when the watcher already has this state; otherwise it detaches the watcher's
     * init callback from the registry, flips the flag, and on enabling reprocesses the current
     * text with the registry's load state.
     */
    fun setCallbacksEnabled(value: Boolean) {
        val watcher = ((second as CompatHelper).helper as EmojiHelperImpl).textWatcher as EmojiTextWatcher
        if (watcher.enabled != value) {
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Requirements.checkNotNull(callback, "initCallback cannot be null")
                val lock = registry.initLock
                // The registry's callback list is changed only under its write lock, which the
                // finally releases even if removal throws.
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = value
            if (value) {
                EmojiTextWatcher.processText(watcher.editText, EmojiRegistry.get().loadState())
            }
        }
    }

    /**
     * Only queues the pair; nothing is checked until registerSerializers runs, so conflicts show
     * up then rather than here.
     */
    fun addListener(subclass: kotlin.jvm.internal.e_2, serializer: KSerializer<*>) {
        (second as ArrayList<Any?>).add(Pair(subclass, serializer))
    }

    /**
     * Runs transform while holding the mutex, so other cache calls wait until it returns; a
     * missing or null entry skips transform, and a null result from transform is stored as null
     * under the same key.
     */
    suspend fun updateEntry(key: Long, transform: (CachedEntry) -> CachedEntry?) {
        val entries = first as HashMap<Long, CachedEntry?>
        val mutex = second as Mutex
        mutex.lock()
        try {
            val entry = entries[key]
            if (entry != null) {
                entries[key] = transform(entry)
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Sends the failure stamped with the value in first; any exception from building or sending is
     * caught and logged, so callers never see logging errors.
     */
    fun logFailure(failure: z3_2?) {
        try {
            sendFailure(failure, first as k4_2)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Updates the value in first with the given code before logging, so the code also stamps every
     * later entry from this instance, not just this one.
     */
    fun logFailureWithCode(failure: z3_2?, code: Int) {
        try {
            val builder = (first as k4_2).l() as j4_2
            builder.b()
            k4_2.D(builder.b as k4_2, code)
            first = builder.a() as k4_2
            logFailure(failure)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * The code is stored back into first like logFailureWithCode, but a nonzero elapsed is applied
     * only to a local copy, so it affects this entry alone; elapsed 0 leaves the elapsed field
     * untouched.
     */
    fun logFailureWithCodeAndElapsed(failure: z3_2?, code: Int, elapsed: Long) {
        try {
            val builder = (first as k4_2).l() as j4_2
            builder.b()
            k4_2.D(builder.b as k4_2, code)
            var context = builder.a() as k4_2
            first = context
            if (elapsed != 0L) {
                val elapsedBuilder = context.l() as j4_2
                elapsedBuilder.b()
                k4_2.F(elapsedBuilder.b as k4_2, elapsed)
                context = elapsedBuilder.a() as k4_2
            }
            sendFailure(failure, context)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Two stages, each with its own catch: first the failure is copied with flag set in its
     * details, then sent with an optional elapsed value; a null failure fails the first stage and
     * only logs.
     */
    fun logFailureWithFlag(failure: z3_2?, elapsed: Long, flag: Boolean) {
        val updated: z3_2
        try {
            val builder = failure!!.l() as y3_2
            val detailsBuilder = failure.v().l() as o4_2
            detailsBuilder.b()
            q4_2.r(detailsBuilder.b as q4_2, flag)
            builder.b()
            z3_2.q(builder.b as z3_2, detailsBuilder.a() as q4_2)
            updated = builder.a() as z3_2
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
        // Elapsed is added to a copy of first, never stored back, so the next entry starts without
        // it.
        var context = first as k4_2?
        try {
            if (elapsed != 0L) {
                val builder = context!!.l() as j4_2
                builder.b()
                k4_2.F(builder.b as k4_2, elapsed)
                context = builder.a() as k4_2
            }
            sendFailure(updated, context)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * The code is written into first before the failure is copied, so even when failure is null
     * and the second step throws, the new code stays stored for later entries.
     */
    fun logFailureWithCodeAndFlag(failure: z3_2?, code: Int, elapsed: Long, flag: Boolean) {
        val updated: z3_2
        try {
            val builder = (first as k4_2).l() as j4_2
            builder.b()
            k4_2.D(builder.b as k4_2, code)
            first = builder.a() as k4_2
            val failureBuilder = failure!!.l() as y3_2
            val detailsBuilder = failure.v().l() as o4_2
            detailsBuilder.b()
            q4_2.r(detailsBuilder.b as q4_2, flag)
            failureBuilder.b()
            z3_2.q(failureBuilder.b as z3_2, detailsBuilder.a() as q4_2)
            updated = failureBuilder.a() as z3_2
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
        var context = first as k4_2?
        try {
            if (elapsed != 0L) {
                val builder = context!!.l() as j4_2
                builder.b()
                k4_2.F(builder.b as k4_2, elapsed)
                context = builder.a() as k4_2
            }
            sendFailure(updated, context)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Mirrors logFailureWithFlag for success entries: the flag goes into a copy of the success
     * details, elapsed into a copy of the stamp, and the result is sent through sendSuccess.
     */
    fun logSuccessWithFlag(success: c4_2?, elapsed: Long, flag: Boolean) {
        val updated: c4_2
        try {
            val builder = success!!.l() as a4_2
            val detailsBuilder = success.s().l() as o4_2
            detailsBuilder.b()
            q4_2.r(detailsBuilder.b as q4_2, flag)
            builder.b()
            c4_2.v(builder.b as c4_2, detailsBuilder.a() as q4_2)
            updated = builder.a() as c4_2
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
        var context = first as k4_2?
        try {
            if (elapsed != 0L) {
                val builder = context!!.l() as j4_2
                builder.b()
                k4_2.F(builder.b as k4_2, elapsed)
                context = builder.a() as k4_2
            }
            sendSuccess(updated, context)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Wraps the event in a new entry stamped with first and hands it to the sender; unlike
     * logBillingInfo a null event is passed on rather than skipped.
     */
    fun logBillingEvent(event: g4_2?) {
        try {
            val builder = s4_2.r()
            builder.d(first as k4_2?)
            builder.b()
            s4_2.u(builder.b as s4_2, event)
            val entry = builder.a() as s4_2
            (second as BillingEventSender).send(entry)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Same entry-building path as logBillingEvent, but the details go into a different field of
     * the entry.
     */
    fun logBillingDetails(details: v4_2?) {
        try {
            val sender = second as BillingEventSender
            val builder = s4_2.r()
            builder.d(first as k4_2?)
            builder.b()
            s4_2.w(builder.b as s4_2, details)
            sender.send(builder.a() as s4_2)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Null info is skipped before any entry is built, so nothing is sent for it.
     */
    fun logBillingInfo(info: w4_2?) {
        if (info == null) {
            return
        }
        try {
            val builder = s4_2.r()
            builder.d(first as k4_2?)
            builder.b()
            s4_2.q(builder.b as s4_2, info)
            (second as BillingEventSender).send(builder.a() as s4_2)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Shared sender for all failure paths; takes the stamp as a parameter so callers can pass a
     * copy carrying elapsed without changing first.
     */
    fun sendFailure(failure: z3_2?, context: k4_2?) {
        if (failure == null) {
            return
        }
        try {
            val builder = s4_2.r()
            builder.d(context)
            builder.b()
            s4_2.s(builder.b as s4_2, failure)
            val entry = builder.a() as s4_2
            (second as BillingEventSender).send(entry)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Success counterpart of sendFailure; a null success sends nothing.
     */
    fun sendSuccess(success: c4_2?, context: k4_2?) {
        if (success == null) {
            return
        }
        try {
            val builder = s4_2.r()
            builder.d(context)
            builder.b()
            s4_2.t(builder.b as s4_2, success)
            (second as BillingEventSender).send(builder.a() as s4_2)
            return
        } catch (e: Throwable) {
            u_2.i("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Kind 0 sets the subscription once into the holder in first, kinds 5 and 6 replace the one
     * held in second, and any other kind forwards it to the downstream observer in first.
     */
    override fun onSubscribe(d: Subscription) {
        when (kind) {
            0 -> SubscriptionHelper.setOnce(first as SubscriptionHolder, d)
            5 -> SubscriptionHelper.replace(second as SubscriptionSlot, d)
            6 -> SubscriptionHelper.replace(second as SubscriptionHolder, d)
            else -> (first as ValueObserver<Any?>).onSubscribe(d)
        }
    }

    /**
     * Performs a binder call for a client; p1 must be the connected client and p2 the task source
     * that the result callback completes.
     */
    override fun accept(p1: Any?, p2: Any?) {
        when (kind) {
            // Kind 18 sends the plain message request with transaction code 2 and the options flag
            // false; no version code is attached.
            18 -> {
                val rpc = first as MessagingRpc
                val source = p2 as TaskCompletionSource<Void?>
                val client: ServiceClient = p1 as MessagingClient
                val callback = ResultCallback(rpc, source)
                val service = client.getService() as MessagingService
                val features = com.google.android.gms.common.api.f_2(-1, -1, 0, true)
                val options = com.google.android.gms.common.api.e_2(features, false)
                options.f = false
                val request = second as MessageRequest
                // Parcel layout: interface token, callback binder, then each parcelable preceded
                // by the int 1 that marks it as present, as binder interfaces expect for non-null
                // parcelable arguments.
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken("com.google.android.gms.cloudmessaging.internal.ICloudMessagingService")
                val binderVersion = BinderConstants.version
                parcel.writeStrongBinder(callback)
                parcel.writeInt(1)
                request.writeToParcel(parcel, 0)
                parcel.writeInt(1)
                options.writeToParcel(parcel, 0)
                service.transact(parcel, 2)
            }
            else -> {
                // Default branch sends the versioned request with transaction code 1 after
                // stamping it with the app's own version code.
                val rpc = first as MessagingRpc
                val source = p2 as TaskCompletionSource<Void?>
                val client: ServiceClient = p1 as MessagingClient
                val callback = VersionedResultCallback(rpc, source)
                val context = rpc.context
                // If the package lookup throws NameNotFoundException, the request is sent with
                // version code 0 instead of failing.
                var versionCode = 0
                try {
                    versionCode = PackageManagers.of(context).packageInfo(0, context.packageName).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    // the version code stays 0
                }
                val request = second as VersionedRequest
                request.versionCode = versionCode
                val service = client.getService() as MessagingService
                val features = com.google.android.gms.common.api.f_2(-1, -1, 0, true)
                val options = com.google.android.gms.common.api.e_2(features, true)
                options.f = false
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken("com.google.android.gms.cloudmessaging.internal.ICloudMessagingService")
                val binderVersion = BinderConstants.version
                parcel.writeStrongBinder(callback)
                parcel.writeInt(1)
                request.writeToParcel(parcel, 0)
                parcel.writeInt(1)
                options.writeToParcel(parcel, 0)
                service.transact(parcel, 1)
            }
        }
    }

    /**
     * Two-level lookup: per class a TypeArgsCacheEntry, then per list of wrapped type arguments a
     * Result, so both successful serializers and thrown exceptions are cached.
     */
    override fun get(key: KClass<Any>, types: List<KType>): Result<KSerializer<Any?>?> {
        val cache = second as ConcurrentHashMap<Any?, Any?>
        val javaClass = key.java
        // putIfAbsent makes concurrent first calls agree on a single per-class entry; the loser
        // adopts the winner's entry.
        var entry: Any? = cache[javaClass]
        if (entry == null) {
            entry = TypeArgsCacheEntry()
            val existing = cache.putIfAbsent(javaClass, entry)
            if (existing != null) {
                entry = existing
            }
        }
        val typeArgsEntry = entry as TypeArgsCacheEntry
        // Each KType is wrapped in TypeKey, so the lookup key is the list of wrappers in argument
        // order; List<Int> and List<String> under the same class land in different slots.
        val typeKeys = types.map { TypeKey(it) }
        val serializers = typeArgsEntry.serializers as ConcurrentHashMap<Any?, Any?>
        var result: Any? = serializers[typeKeys]
        if (result == null) {
            // runCatching turns a throwing compute into a failed Result, which is cached like a
            // success, so a failing type is not recomputed on later calls.
            val computed = runCatching {
                (first as (KClass<Any>, List<KType>) -> Any?).invoke(key, types) as KSerializer<Any?>?
            }
            // If another thread stored a result first, that stored one is returned and this
            // computed one is dropped, so all callers see the same Result.
            result = serializers.putIfAbsent(typeKeys, computed)
            if (result == null) {
                result = computed
            }
        }
        return result as Result<KSerializer<Any?>?>
    }

    /**
     * The CacheEntry wrapper lets a null serializer be cached too, so compute runs again only if
     * two threads miss at once, and then the first stored entry wins.
     */
    override fun get(key: KClass<Any>): KSerializer<Any?>? {
        val cache = second as ConcurrentHashMap<Any?, Any?>
        val javaClass = key.java
        var entry: Any? = cache[javaClass]
        if (entry == null) {
            entry = CacheEntry((first as (KClass<Any>) -> Any?).invoke(key) as KSerializer<Any?>?)
            val existing = cache.putIfAbsent(javaClass, entry)
            if (existing != null) {
                entry = existing
            }
        }
        return (entry as CacheEntry).serializer as KSerializer<Any?>?
    }

    /**
     * Produces an AES-CMAC tag truncated to outputLength bytes; the full tag is 16 bytes, so 10
     * returns the first 10 bytes and 16 returns it whole.
     */
    override fun compute(outputLength: Int, input: ByteArray?): ByteArray {
        if (outputLength > 16) {
            throw InvalidAlgorithmParameterException("outputLength must not be larger than 16")
        }
        // A new Mac instance per call from the stored provider, so no Mac state is shared between
        // calls.
        val cmac = Mac.getInstance("AESCMAC",(second as Provider))
        cmac.init(first as SecretKeySpec)
        val out  = cmac.doFinal(input)
        return if (outputLength == out.size) out else out.copyOf(outputLength)
    }

    /**
     * Validates the stored pair and returns the private key data only when the private value
     * reproduces the stored public point; each failed check raises a security error and returns
     * null.
     */
    fun build(): EcdsaPrivateKeyData? {
        val publicKey = first as EcdsaPublicKeyData? ?: run {
            SecurityErrors.raise("Cannot build without a ecdsa public key")
            return null
        }
        val priv = second as SecretBigInteger? ?: run {
            SecurityErrors.raise("Cannot build without a private value")
            return null
        }
        val k = priv.value as BigInteger
        val w = publicKey.publicPoint
        val group = publicKey.parameters.curveType
        val order = group.spec.order
        // The private value must lie in [1, order - 1] of the curve's group.
        if (k.signum() <= 0 || k >= order) {
            SecurityErrors.raise("Invalid private value")
            return null
        }
        val groupSpec = group.spec
        // Only the three NIST curves P-256, P-384 and P-521 are accepted; other specs fail even if
        // their point checks would pass.
        if (!EcMath.isSameSpec(groupSpec, EcMath.NIST_P256) && !EcMath.isSameSpec(groupSpec, EcMath.NIST_P384)
            && !EcMath.isSameSpec(groupSpec, EcMath.NIST_P521)
        ) {
            SecurityErrors.raise("spec must be NIST P256, P384 or P521")
            return null
        }
        if (k.signum() != 1) {
            SecurityErrors.raise("k must be positive")
            return null
        }
        if (k >= groupSpec.order) {
            SecurityErrors.raise("k must be smaller than the order of the generator")
            return null
        }
        // Builds k times the generator in projective coordinates modulo q1 and compares it with
        // the public point w.
        val params = groupSpec.curve
        val generator = groupSpec.generator
        EcMath.checkPointOnCurve(generator, params)
        val a = groupSpec.curve.a
        val q1 = EcMath.getModulus(params)
        // q starts at the point at infinity and r at the generator; the ladder keeps r equal to q
        // plus the generator after every step.
        var q = EcMath.toProjective(ECPoint.POINT_INFINITY, q1)
        var r = EcMath.toProjective(generator, q1)
        // Montgomery ladder over the bits of k, from the highest down
        for (m in k.bitLength() downTo 0) {
            if (k.testBit(m)) {
                q = EcMath.addPoints(q, r, a, q1)
                r = EcMath.doublePoint(r, a, q1)
            } else {
                r = EcMath.addPoints(q, r, a, q1)
                q = EcMath.doublePoint(q, a, q1)
            }
        }
        val qi: ECPoint
        val ci = q.z
        // Z = 0 is the point at infinity; otherwise the Jacobian point maps to affine x = X/Z² and
        // y = Y/Z³ modulo q1.
        qi = if (ci == BigInteger.ZERO) {
            ECPoint.POINT_INFINITY
        }  else {
            val inverse = ci.modInverse(q1)
            val inverseSquared = inverse.multiply(inverse).mod(q1)
            ECPoint(
                q.x.multiply(inverseSquared).mod(q1),
                q.y.multiply(inverseSquared).mod(q1).multiply(inverse).mod(q1)
            )
        }
        EcMath.checkPointOnCurve(qi, params)
        // A mismatch means the private value does not belong to this public key.
        if (qi != w) {
            SecurityErrors.raise("Invalid private value")
            return null
        }
        // Built from the slots again rather than the local values; both were checked non-null
        // above.
        return EcdsaPrivateKeyData(first as EcdsaPublicKeyData, second as SecretBigInteger)
    }

    /**
     * Applies every queued pair to the builder's class-keyed and name-keyed maps for the base
     * class, creating each per-base map on first use.
     */
    fun registerSerializers(builder: ef_2) {
        val entries = second as ArrayList<Any?>
        for (item in entries) {
            val entry = item as Pair<Any?, Any?>
            val subclass = entry.first as KClass<*>
            val serializer = entry.second as KSerializer<*>
            val baseClass = first as kotlin.jvm.internal.e_2
            val name = serializer.descriptor.serialName
            val classMaps = builder.a_5 as HashMap<Any?, Any?>
            var classMapValue = classMaps[baseClass]
            if (classMapValue == null) {
                classMapValue = HashMap<Any?, Any?>()
                classMaps[baseClass] = classMapValue
            }
            val classMap = classMapValue as MutableMap<Any?, Any?>
            val nameMaps = builder.c as HashMap<Any?, Any?>
            var nameMapValue = nameMaps[baseClass]
            if (nameMapValue == null) {
                nameMapValue = HashMap<Any?, Any?>()
                nameMaps[baseClass] = nameMapValue
            }
            val nameMap = nameMapValue as MutableMap<Any?, Any?>

            // Registering the same serializer again for a subclass is accepted; a different
            // serializer for that subclass is rejected.
            val oldClassSerializer = classMap[subclass] as KSerializer<*>?
            if (oldClassSerializer != null && oldClassSerializer != serializer) {
                throw DuplicateSerializerException("Serializer for $subclass already registered in the scope of $baseClass")
            }
            // A serial name already taken by another serializer is an error; the class that owns
            // the old serializer is found by identity so the message can name both sides.
            val oldNameSerializer = nameMap[name] as KSerializer<*>?
            if (oldNameSerializer != null && oldNameSerializer != serializer) {
                val conflicting = classMap.entries.firstOrNull { it.value === oldNameSerializer }
                if (conflicting != null) {
                    val conflictingClass = conflicting.key as KClass<*>?
                    if (conflictingClass != null) {
                        throw IllegalArgumentException("Multiple polymorphic serializers in a scope of '$baseClass' have the same serial name '$name': " +
                                "$serializer for '$subclass' and $oldNameSerializer for '$conflictingClass'")
                    }
                }
                // Reached when the name is taken but no class in this scope maps to its
                // serializer.
                throw IllegalStateException("Name $name is registered in the module but no Kotlin class is associated with it.")
            }

            // Both maps are updated only after both checks pass, so a throw leaves the current
            // pair unregistered while pairs from earlier iterations stay registered.
            classMap[subclass] = serializer
            nameMap[name] = serializer
        }
    }

    /**
     * Synchronized on this instance so the existence check and the write cannot interleave with
     * another cache or clear call.
     */
    @Synchronized
    fun cachePurchase(token: String, transactionData: LocalTransactionMetadata) {
        // Keys are built from a hash of the token, so the raw token does not appear in the
        // preference key.
        val key = SdkUtils.hashKey(token)
        val preferences = first as SharedPreferences
        // The first stored metadata for a token wins; later calls only log at debug level and
        // return.
        if (preferences.contains("local_transaction_metadata_$key")) {
            val level = LogVerbosity.DEBUG
            val sink = SdkUtils.logSink
            if (LogSettings.level <= level) {
                sink.debug(
                    "[Purchases] - " + level.name,
                    "Purchase data already cached for token: $token. Skipping cache."
                )
            }
            return
        }
        // An encoding failure is logged as an error and nothing is stored, so a later call for the
        // same token can try again.
        try {
            val preferencesKey = "local_transaction_metadata_$key"
            val jsonString = (second as Json).encodeToString(LocalTransactionMetadata.serializer(), transactionData)
            val editor = preferences.edit()
            editor.putString(preferencesKey, jsonString)
            editor.apply()
            val level = LogVerbosity.DEBUG
            val sink = SdkUtils.logSink
            if (LogSettings.level <= level) {
                sink.debug("[Purchases] - " + level.name, "Local transaction metadata cache updated")
            }
        } catch (e: SerializationException) {
            SdkUtils.logSink.error("Failed to serialize local transaction metadata", e)
        }
    }

    /**
     * Removes metadata for each given token and reports how many were present; all removals share
     * one editor and one apply.
     */
    @Synchronized
    fun clearTransactionMetadata(transactions: Set<String>) {
        // Empty input returns before an editor is created and logs nothing.
        if (transactions.isEmpty()) return
        val hashes = transactions.map { SdkUtils.hashKey(it) }
        val preferences = first as SharedPreferences
        val editor = preferences.edit()
        var cleared = 0
        // Only keys that exist are counted, so duplicate hashes or unknown tokens do not raise the
        // count.
        for (key in hashes) {
            val preferencesKey = "local_transaction_metadata_$key"
            if (preferences.contains(preferencesKey)) {
                editor.remove(preferencesKey)
                cleared++
            }
        }
        editor.apply()
        if (cleared > 0) {
            val level = LogVerbosity.VERBOSE
            val sink = SdkUtils.logSink
            if (LogSettings.level <= level) {
                sink.verbose("[Purchases] - " + level.name, "Cleared local transaction metadata for $cleared token(s)")
            }
        } else {
            val level = LogVerbosity.DEBUG
            val sink = SdkUtils.logSink
            if (LogSettings.level <= level) {
                sink.debug("[Purchases] - " + level.name, "No transaction metadata found to clear from local cache.")
            }
        }
    }

    /**
     * Removes and returns the entry, or null if absent; the mutex orders this with the other cache
     * methods.
     */
    suspend fun removeEntry(key: Long): CachedEntry? {
        val mutex = second as Mutex
        mutex.lock()
        try {
            return (first as HashMap<Long, CachedEntry>).remove(key)
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Locking the executor makes the shutdown check and the submission one step for callers that
     * use the same lock, so nothing is queued after shutdown; a shut-down executor silently drops
     * the task.
     */
    fun scheduleTask(task: Runnable, delay: Delay) {
        val executor = first as ExecutorService
        synchronized(executor) {
            if (!executor.isShutdown) {
                val wrapped = DispatchRunnable(1, task, this)
                // A delay is honored only when the executor can schedule; a plain ExecutorService
                // runs the task as soon as possible even if a delay was given.
                if (delay != Delay.NONE && executor is ScheduledExecutorService) {
                    // The delay is picked uniformly from the inclusive millisecond range, for
                    // example anywhere from 0 to 500 ms for a delay spanning 0 to 500 ms.
                    val delayMillis =
                        (delay.minDelay().inWholeMilliseconds..delay.maxDelay().inWholeMilliseconds).random()
                    executor.schedule(wrapped, delayMillis, TimeUnit.MILLISECONDS)
                } else {
                    executor.submit(wrapped)
                }
            }
        }
    }

    /**
     * Runs only while the version key is absent: copies prefixed keys from the legacy preferences
     * into the current ones, then writes version 1 so the copy happens at most once per install.
     */
    fun migratePreferences() {
        val preferences = first as SharedPreferences
        if (!preferences.contains("com.revenuecat.purchases.shared_preferences_version")) {
            val all = (second as Lazy<SharedPreferences>).value.all
            val keys = ArrayList<String>()
            for (key in all.keys) {
                // Only keys under the shared prefix are carried over; everything else in the
                // legacy file is left behind.
                if (key.startsWith("com.revenuecat.purchases.")) {
                    keys.add(key)
                }
            }
            // With no keys to move, nothing is logged or copied, but the version key is still
            // written below.
            if (!keys.isEmpty()) {
                val purpose = LogPurpose.DEBUG
                logForPurpose(purpose, MigrationLogMessage(purpose, 20))
                logForPurpose(purpose, MigratedKeysLogMessage(17, purpose, keys))
                // Each value is written with the setter matching its runtime type, so types
                // survive the copy.
                val editor = preferences.edit()
                for (key in keys) {
                    val value = all[key]
                    try {
                        if (value is String) {
                            editor.putString(key, value)
                            continue
                        }
                        if (value is Boolean) {
                            editor.putBoolean(key, value)
                            continue
                        }
                        if (value is Int) {
                            editor.putInt(key, value.toInt())
                            continue
                        }
                        if (value is Long) {
                            editor.putLong(key, value.toLong())
                            continue
                        }
                        if (value is Float) {
                            editor.putFloat(key, value.toFloat())
                            continue
                        }
                        if (value is Set<*>) {
                            editor.putStringSet(key, value as Set<String>)
                            continue
                        }
                        // Values of any other type are skipped with a warning naming the key.
                        val warning = LogPurpose.WARNING
                        logForPurpose(warning, UnsupportedPreferenceMessage(warning, key, value, 12))
                    } catch (e: ClassCastException) {
                        // A set containing non-strings can fail here; only that key is skipped and
                        // the loop goes on.
                        SdkUtils.logSink.error("Failed to migrate preference with key due to type casting: $key", e)
                    }
                }
                editor.apply()
                val finished = LogPurpose.DEBUG
                logForPurpose(finished, MigrationLogMessage(finished, 21))
            }
            // The version is written with its own editor after the copy, so it is set even when
            // there was nothing to migrate.
            val editor = preferences.edit()
            editor.putInt("com.revenuecat.purchases.shared_preferences_version", 1)
            editor.apply()
            return
        }
    }

    // Routes a message to the log sink by the case the purpose maps to
    private fun logForPurpose(purpose: LogPurpose, message: () -> Any?) {
        // The purpose's ordinal selects a case number from the table; debug, warn and info output
        // is filtered by the configured level, while error output is always sent.
        when (LogPurposeCases.cases[purpose.ordinal]) {
            1, 5, 8, 9 -> {
                val level = LogVerbosity.DEBUG
                val sink = SdkUtils.logSink
                if (LogSettings.level <= level) {
                    sink.debug("[Purchases] - " + level.name, message() as String)
                }
            }
            2, 6, 12, 14 -> SdkUtils.logSink.error(message() as String, null)
            3, 10, 11, 13 -> {
                val level = LogVerbosity.WARN
                val sink = SdkUtils.logSink
                if (LogSettings.level <= level) {
                    sink.warn("[Purchases] - " + level.name, message() as String)
                }
            }
            4, 7 -> {
                val level = LogVerbosity.INFO
                val sink = SdkUtils.logSink
                if (LogSettings.level <= level) {
                    sink.info("[Purchases] - " + level.name, message() as String)
                }
            }
            else -> {}
        }
    }

    /**
     * Returns a new backend factory for name, or null when it is unknown or cannot be created; the
     * name-to-class map is read from the discovery service's meta-data once and cached in second.
     */
    fun getBackendFactory(name: String): CctBackendFactory? {
        // Any failure to read the meta-data stores an empty map, so later calls return null
        // without asking the PackageManager again.
        if ((second as Map<*, *>?) == null) {
            val context = (first as Context)
            var metadata: Bundle? = null
            try {
                val packageManager = context.getPackageManager()
                val m = if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    null
                } else {
                    val component =
                        ComponentName(context, TransportBackendDiscovery::class.java)
                    val info: ServiceInfo? =
                        packageManager.getServiceInfo(component, PackageManager.GET_META_DATA)
                    if (info == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    } else {
                        info.metaData
                    }
                }
                metadata = m
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
            }
            if (metadata == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                second = Collections.EMPTY_MAP
            } else {
                val result = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val value = metadata[key]
                    // Only String values under "backend:" keys count; each comma-separated,
                    // trimmed, non-empty name maps to the class named after the prefix, so
                    // "backend:a.b.Factory" = "x, y" maps both x and y to a.b.Factory.
                    if (value is String && key.startsWith("backend:")) {
                        val names = (value as String).split(",")
                        for (n in names) {
                            val n1 = n.trim { it <= ' ' }
                            if (!n1.isEmpty()) {
                                result[n1] = key.substring("backend:".length)
                            }
                        }
                    }
                }
                second = result
            }
        }
        // An unknown name returns null before any reflection.
        val className: String = (second as Map<*, *>).get(name) as String? ?: return null
        // The class must subclass CctBackendFactory and have a no-arg constructor; every
        // reflection failure is logged and turned into null.
        return try {
            Class.forName(className)
                .asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor()
                .newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
            null
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            null
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
            null
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            null
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            null
        }
    }

    /**
     * Leaves null, number listeners and listeners that are already EmojiKeyListener as they are,
     * and wraps any other listener once, so repeated calls do not stack wrappers.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        if (listener !is NumberKeyListener) {
            if (listener is EmojiKeyListener) {
                return listener
            }
            if (listener == null) {
                return null
            }
            if (listener is NumberKeyListener) {
                return listener
            }
            return EmojiKeyListener(listener)
        }
        return listener
    }

    /**
     * Returns null when no metadata was cached for the token; the key is derived from the token's
     * hash exactly as in cachePurchase.
     */
    fun getCachedPurchase(token: String): LocalTransactionMetadata? {
        val preferencesKey = "local_transaction_metadata_" + SdkUtils.hashKey(token)
        val preferences = first as SharedPreferences
        val jsonString = preferences.getString(preferencesKey, null) ?: return null
        return try {
            (second as Json).decodeFromString(LocalTransactionMetadata.serializer(), jsonString)
        } catch (e: SerializationException) {
            // An entry that no longer decodes is removed, so the next lookup returns null without
            // logging the error again.
            SdkUtils.logSink.error("Failed to deserialize local transaction metadata. Clearing cache.", e)
            val editor = preferences.edit()
            editor.remove(preferencesKey)
            editor.apply()
            null
        }
    }

    /**
     * Kind 0 completes the observer in second; every other kind completes the one in first.
     */
    override fun onComplete() {
        when (kind) {
            0 -> (second as CompletionObserver).onComplete()
            5 -> (first as OptionalObserver<Any?>).onComplete()
            else -> (first as OptionalObserver<Any?>).onComplete()
        }
    }

    /**
     * Same routing as onComplete: kind 0 reports to second, every other kind to first.
     */
    override fun onError(error: Throwable) {
        when (kind) {
            0 -> (second as CompletionObserver).onError(error)
            5 -> (first as OptionalObserver<Any?>).onError(error)
            6 -> (first as OptionalObserver<Any?>).onError(error)
            else -> (first as ValueObserver<Any?>).onError(error)
        }
    }

    /**
     * Kinds 5 and 6 pass the value straight through; the default branch runs the hook's consumer
     * first and delivers the value only if the consumer returned normally.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            5 -> (first as OptionalObserver<Any?>).onSuccess(value)
            6 -> (first as OptionalObserver<Any?>).onSuccess(value)
            else -> {
                val observer = first as ValueObserver<Any?>
                try {
                    ((second as SuccessHook).consumer as ValueConsumer<Any?>).accept(value)
                } catch (e: Throwable) {
                    // Fatal errors are rethrown; any other error from the consumer goes to
                    // onError, and onSuccess is then skipped for this value.
                    FatalErrors.throwIfFatal(e)
                    observer.onError(e)
                    return
                }
                observer.onSuccess(value)
            }
        }
    }

    /**
     * Registers type in the ordered list on first use and returns its mutable list, creating an
     * empty one if needed; callers fill the list directly.
     */
    @Synchronized
    fun getListFor(type: String): List<Any?> {
        if (type !in (first as ArrayList<String>)) {
            (first as ArrayList<String>).add(type)
        }
        return (second as HashMap<String,MutableList<Any?>>).getOrPut(type) {
            ArrayList()
        }
    }

    suspend fun getEntry(key: Long): CachedEntry? {
        val mutex = second as Mutex
        mutex.lock()
        try {
            return (first as HashMap<Long, CachedEntry>)[key]
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Scans types in registration order and collects each distinct resource class whose entry
     * accepts dataClass and is assignable to resourceClass; with resourceClass Any, every entry
     * whose data class is a supertype of dataClass qualifies.
     */
    @Synchronized
    fun findAssignableTargets(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Any?> {
        val assignableTargets = ArrayList<Any?>()
        for (type in first as ArrayList<String>) {
            val entries = (second as HashMap<String, List<Any?>>)[type] ?: continue
            for (item in entries) {
                val entry = item as ResourceEntry
                // The data check runs from entry to argument and the resource check from argument
                // to entry, so an entry for a broader data type matches a narrower argument.
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass)
                    && !assignableTargets.contains(entry.resourceClass)
                ) {
                    assignableTargets.add(entry.resourceClass)
                }
            }
        }
        return assignableTargets
    }

    /**
     * Replaces every header with this name, ignoring case, by one name/value pair appended at the
     * end; names and values are validated first and an invalid argument raises an argument error
     * instead of changing the list.
     */
    fun addHeader(name: String, value: String?) {
        val headers = (second as HeadersBuilder).namesAndValues
        @Suppress("UNCHECKED_CAST") headers as MutableList<String>
        if(name.isEmpty()) {
            ArgumentErrors.raise("name is empty")
            return
        } else {
            for(i in name.indices) {
                val c = name[i]
                // Any control character, including tab, and anything at or above 0x7F is rejected,
                // with its code and position in the message.
                if(c <= '\u001f' || c >= '\u007f') {
                    ArgumentErrors.raise(
                        String.format(
                            Locale.US,
                            "Unexpected char %#04x at %d in header name: %s",
                            c.code,
                            i, name
                        )
                    )
                    return
                }
            }
            if(value != null) {
                for(j in value.indices) {
                    val c = value[j]
                    if(c <= '\u001f' || c >= '\u007f') {
                        ArgumentErrors.raise(
                            String.format(Locale.US, "Unexpected char %#04x at %d in header value: %s", c.code, j, value)
                        )
                        return
                    }
                }
                // The list stores names at even indexes and values at the following odd ones;
                // after removing a pair the index is moved back 2 so the pair that slid into its
                // place is checked too.
                var i = 0
                while(i < headers.size) {
                    if(name.equals(headers[i], ignoreCase = true)) {
                        headers.removeAt(i)
                        headers.removeAt(i)
                        // For [a, 1, A, 2] and name "a", index 0 removes a/1, the next check at 0
                        // removes A/2, and the list ends empty before the new pair is added.
                        i -= 2
                    }
                    i += 2
                }
                // The value is stored trimmed, while validation above checked the untrimmed text.
                headers += name
                headers += value.trim()
            } else {
                ArgumentErrors.raise("value == null")
                return
            }
        }
    }

    /**
     * Gate used by every frame logging method so messages are only built when the logger accepts
     * the stored level.
     */
    fun isFrameLoggable(): Boolean = (first as Logger).isLoggable(second as Level)

    /**
     * Kind 22 prints its URL; every other kind uses the default Object text.
     */
    override fun toString(): String {
        return when (kind) {
            22 -> "Request{url=" + (first as RequestUrl) + "}"
            else -> super.toString()
        }
    }

    /**
     * The payload bytes are rendered by abbreviate, so at most 64 bytes appear in the message.
     */
    fun logData(direction: Int, streamId: Int, data: DataBuffer, byteCount: Int, inFinished: Boolean) {
        if (isFrameLoggable()) {
            (first as Logger).log((second as Level),"${Helpers.directionLabel(direction)} DATA: streamId=$streamId endStream=$inFinished length=$byteCount bytes=${abbreviate(data)}")
        }
    }

    /**
     * Debug data is copied into a fresh buffer so abbreviate reads the copy, not debugData itself.
     */
    fun logGoAway(direction: Int, lastGoodStreamId: Int, errorCode: StreamErrorCode?, debugData: ByteData) {
        if (isFrameLoggable()) {
            val logger = first as Logger
            val level = second as Level
            val label = Helpers.directionLabel(direction)
            val s1 = errorCode.toString()
            val size = debugData.length()
            val buffer = DataBuffer()
            buffer.write(debugData)
            val message =
                "$label GO_AWAY: lastStreamId=$lastGoodStreamId errorCode=$s1 length=${size} bytes=${abbreviate(buffer)}"
            logger.log(level, message)
        }
    }

    /**
     * Ping frames are always logged with ack=false and the payload shown as a number.
     */
    fun logPing(direction: Int, payload: Long) {
        if (isFrameLoggable()) {
            val logger = first as Logger
            val level = second as Level
            logger.log(level, "${Helpers.directionLabel(direction)} PING: ack=false bytes=$payload")
        }
    }

    fun logRstStream(direction: Int, streamId: Int, errorCode: StreamErrorCode?) {
        if (isFrameLoggable()) {
            val s = Helpers.directionLabel(direction)
            val message = "$s RST_STREAM: streamId=$streamId errorCode=$errorCode"
            (first as Logger).log((second as Level) ,message)
        }
    }

    /**
     * Only settings whose bit is set are included; the EnumMap prints them in SettingKind
     * declaration order.
     */
    fun logSettings(direction: Int, settings: FrameSettings) {
        if (isFrameLoggable()) {
            val logger = first as Logger
            val level = second as Level
            val builder = StringBuilder().append(Helpers.directionLabel(direction)).append(" SETTINGS: ack=false settings=")
            val map = EnumMap<SettingKind, Int>(SettingKind::class.java)
            for (setting in SettingKind.values()) {
                if (settings.isSet(setting.bit)) {
                    map[setting] = settings.values[setting.bit]
                }
            }
            logger.log(level, builder.append(map.toString()).toString())
        }
    }

    /**
     * Logs the stream id and the window increment as given.
     */
    fun logWindowUpdate(direction: Int, streamId: Int, windowSizeIncrement: Long) {
        if (isFrameLoggable()) {
            (first as Logger).log((second as Level),"${Helpers.directionLabel(direction)} WINDOW_UPDATE: streamId=$streamId windowSizeIncrement=$windowSizeIncrement")
        }
    }

    companion object {
        /**
         * Runs the task through scheduleTask with no delay, so it still respects the shutdown
         * check.
         */
        @JvmStatic
        fun runNow(wrapper: Wrapper, task: Runnable) {
            wrapper.scheduleTask(task, Delay.NONE)
        }

        // Hex of at most the first 64 bytes, with "..." when cut
        @JvmStatic
        fun abbreviate(buffer: DataBuffer): String {
            // The bytes read are written back at once, so the frame's own reader still gets them.
            val size = buffer.size
            val bytes = buffer.readAll()
            buffer.write(bytes)
            // Buffers of 64 bytes or less are printed whole with no marker.
            if (size <= 64L) {
                return bytes.hex()
            }
            // Larger buffers print only their first 64 bytes (128 hex characters) followed by
            // "...", so a 100-byte buffer loses its last 36 bytes in the output.
            return bytes.hex().substring(0, 128) + "..."
        }
    }
}
