/*
 * Runs one of thirty small coroutine bodies against a single target object, with caseIndex
 * choosing the body. A caller invokes the object with two arguments. invoke then asks create for a
 * fresh instance that carries the same target and caseIndex, and that copy's invokeSuspend runs
 * the matching branch once with Unit as input. The branches do unrelated jobs: closing a stream,
 * binding a custom-tabs service, reading cookie settings, one-time setup from an application
 * context, gesture-count triggers, cancelling jobs, and turning customer, offering and store
 * records into maps or lists. The class itself holds only target and caseIndex, so any lasting
 * effect is whatever a branch writes onto its target or onto shared objects.
 */
package app.tasks2

import ads_mobile_sdk.b90
import ads_mobile_sdk.bz0
import ads_mobile_sdk.cy0
import ads_mobile_sdk.d90
import ads_mobile_sdk.eo
import ads_mobile_sdk.fe3
import ads_mobile_sdk.fo
import ads_mobile_sdk.fv2
import ads_mobile_sdk.g03
import ads_mobile_sdk.g5_2
import ads_mobile_sdk.h01
import ads_mobile_sdk.ho3
import ads_mobile_sdk.i72
import ads_mobile_sdk.id3
import ads_mobile_sdk.l23
import ads_mobile_sdk.l81
import ads_mobile_sdk.m6_2
import ads_mobile_sdk.nm2
import ads_mobile_sdk.oi3
import ads_mobile_sdk.p_2
import ads_mobile_sdk.pb1
import ads_mobile_sdk.qf2
import ads_mobile_sdk.rf1
import ads_mobile_sdk.s52
import ads_mobile_sdk.td1
import ads_mobile_sdk.u30
import ads_mobile_sdk.ur0
import ads_mobile_sdk.v62
import ads_mobile_sdk.v82
import ads_mobile_sdk.vz
import ads_mobile_sdk.wy0
import ads_mobile_sdk.xa2
import ads_mobile_sdk.xu0
import ads_mobile_sdk.z1_2
import ads_mobile_sdk.zi0
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import androidx.activity.ComponentActivity
import app.core.ResultUtils
import app.core.SuspendLambdaBase
import app.receivers.ActionReceiver
import callbacks.SdkCallback
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import constraints.ConstraintsLog
import conversions.Conversions
import customtabs.CustomTabsBinding
import dates.DateText
import devices.DeviceInfo
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launching.GuardedBlock
import logging.SdkLog
import purchases.CustomerRecord
import purchases.OfferingEntry
import purchases.OfferingGroup
import store.StoreItem
import support.HdmiAudioReceiver
import support.Initializer
import support.SdkState
import timeformat.DateConversions
import worklog.WorkLogger

/**
 * Coroutine body shared by several suspend lambdas; [caseIndex] selects which one runs
 * and [target] is the object it works on.
 */
class MultiTaskContinuation(
    val target: Any?,
    completion: Continuation<*>?,
    val caseIndex: Int
) : SuspendLambdaBase(2, completion),
    Function2<Any?, Any?, Any?> {

    /**
     * Ignores value and returns a new instance with the same target and caseIndex. Any index
     * outside 0 to 28, negative ones included, becomes 29, which invokeSuspend handles in its
     * final list-conversion branch.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*>? {
        return when (caseIndex) {
            0 -> MultiTaskContinuation(target, completion, 0)
            1 -> MultiTaskContinuation(target, completion, 1)
            2 -> MultiTaskContinuation(target, completion, 2)
            3 -> MultiTaskContinuation(target, completion, 3)
            4 -> MultiTaskContinuation(target, completion, 4)
            5 -> MultiTaskContinuation(target, completion, 5)
            6 -> MultiTaskContinuation(target, completion, 6)
            7 -> MultiTaskContinuation(target, completion, 7)
            8 -> MultiTaskContinuation(target, completion, 8)
            9 -> MultiTaskContinuation(target, completion, 9)
            10 -> MultiTaskContinuation(target, completion, 10)
            11 -> MultiTaskContinuation(target, completion, 11)
            12 -> MultiTaskContinuation(target, completion, 12)
            13 -> MultiTaskContinuation(target, completion, 13)
            14 -> MultiTaskContinuation(target, completion, 14)
            15 -> MultiTaskContinuation(target, completion, 15)
            16 -> MultiTaskContinuation(target, completion, 16)
            17 -> MultiTaskContinuation(target, completion, 17)
            18 -> MultiTaskContinuation(target, completion, 18)
            19 -> MultiTaskContinuation(target, completion, 19)
            20 -> MultiTaskContinuation(target, completion, 20)
            21 -> MultiTaskContinuation(target, completion, 21)
            22 -> MultiTaskContinuation(target, completion, 22)
            23 -> MultiTaskContinuation(target, completion, 23)
            24 -> MultiTaskContinuation(target, completion, 24)
            25 -> MultiTaskContinuation(target, completion, 25)
            26 -> MultiTaskContinuation(target, completion, 26)
            27 -> MultiTaskContinuation(target, completion, 27)
            28 -> MultiTaskContinuation(target, completion, 28)
            else -> MultiTaskContinuation(target, completion, 29)
        }
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        val unit = Unit
        return when (caseIndex) {
            // Each call works on a fresh copy from create, so this instance is never resumed
            // itself. These cases return whatever invokeSuspend produced, such as the wrapped view
            // group of case 4 or the Boolean of case 8.
            0, 4, 7, 8, 18, 22, 24 -> (create(value, completion as Continuation<*>) as MultiTaskContinuation)
                .invokeSuspend(unit)

            // These cases run the body only for its effects and discard its result, so the caller
            // always gets Unit even when a branch returns null.
            1, 2, 3, 5, 6, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19, 20, 21, 23 -> {
                (create(value, completion as Continuation<*>) as MultiTaskContinuation)
                    .invokeSuspend(unit)
                unit
            }

            25 -> {
                (create(value, completion as Continuation<*>) as MultiTaskContinuation)
                    .invokeSuspend(unit)
                unit
            }

            // Cases 26 to 28 and the final branch return the built map or list to the caller,
            // which makes them the conversion entry points.
            26, 27, 28 -> (create(value, completion as Continuation<*>) as MultiTaskContinuation)
                .invokeSuspend(unit)

            else -> (create(value, completion as Continuation<*>) as MultiTaskContinuation)
                .invokeSuspend(unit)
        }
    }

    override fun invokeSuspend(value: Any?): Any? {
        // Runs before every case. From invoke the value passed in is always Unit.
        ResultUtils.throwOnFailure(value)

        return when (caseIndex) {
            // Closes the stream only when the Ref holds one. An empty Ref yields null instead of
            // Unit.
            0 -> ((target as Ref.ObjectRef<*>).element as InputStream?)?.close()

            1 -> {
                val session = target as bz0
                synchronized(session.f) {
                    // The inner block re-enters the monitor on f that is already held, which JVM
                    // monitors allow, so m is read under the same lock.
                    val muted = synchronized(session.f) { session.m }
                    // The old i is kept so wy0 receives both the previous value and the new value
                    // 4. Updating i and starting the launch both happen while the lock on f is
                    // held.
                    val previousState = session.i
                    session.i = 4
                    session.a.launch(
                        block = wy0(session, previousState, 4, muted, muted, null)
                            as suspend CoroutineScope.() -> Unit
                    )
                    Unit
                }
            }

            2 -> Unit.apply {
                (target as Initializer).initialize(3)
            }

            3 -> {
                val connection = (target as d90).c
                // Unlike case 23, this path first sets f to true and then runs the same binding
                // check.
                connection.f.getAndSet(true)
                val context = connection.a
                // Binding is skipped in three cases: e is already set, no package is found, or the
                // found package is the app's own.
                if (connection.e == null) {
                    val packageName = CustomTabsBinding.findPackageName(context, null)
                    if (packageName != null && packageName != context.packageName) {
                        CustomTabsBinding.bind(context, packageName, connection)
                    }
                }
                Unit
            }

            4 -> {
                val banner = target as td1
                val adSize = banner.l()
                val adView = banner.m
                val context = adView.context
                // Requires a non-null context, because a null one throws at the !! before adView
                // is added. The returned group is the value invoke passes back.
                val group: ViewGroup = fv2(context!!, adSize)
                group.addView(adView)
                group
            }

            5 -> {
                val emptyContext = EmptyCoroutineContext
                val tracker = (target as fe3).c
                val trigger = tracker.b.p0
                // Only the two listed trigger values start work. Any other value launches nothing
                // and the case still returns Unit.
                if (trigger == z1_2.THIRD_PARTY_SDK_CALLBACK) {
                    val scope = tracker.a
                    val block = id3(tracker, null, 6)
                    scope.launch(
                        emptyContext,
                        block = GuardedBlock(block, null, 1) as suspend CoroutineScope.() -> Unit
                    )
                } else if (trigger == z1_2.ON_AD_SHOW) {
                    val scope = tracker.a
                    val block = id3(tracker, null, 7)
                    // Only this launch is kept in g, so the ON_AD_SHOW job stays reachable from
                    // the tracker. The THIRD_PARTY_SDK_CALLBACK job is not stored.
                    tracker.g = scope.launch(
                        emptyContext,
                        block = GuardedBlock(block, null, 1) as suspend CoroutineScope.() -> Unit
                    )
                }
                Unit
            }

            6 -> {
                val controller = target as h01
                // A cleared reference or a null view skips the hiding step, but the flag on c.h is
                // still reset to false.
                val view = controller.b.d.get() as cy0?
                if (view != null) {
                    view.visibility = View.GONE
                }
                controller.c.h.getAndSet(false)
                Unit
            }

            // Cases 7, 22 and 24 do no work and return target unchanged.
            7 -> target

            8 -> {
                val webViewHolder = target as nm2
                val uid = Process.myUid()
                // CookieManager is not used from root and system-level processes
                val cookieManager = if (uid != 0 && uid != 1000 && uid != 1001 && uid != 1002 && uid != 1027) {
                    CookieManager.getInstance()
                } else {
                    null
                }
                // Yields false for the listed uids, since no CookieManager is fetched for them.
                // Otherwise the result is what acceptThirdPartyCookies reports for a.
                cookieManager != null && cookieManager.acceptThirdPartyCookies(webViewHolder.a)
            }

            9 -> {
                val detector = target as l23
                val inspector = detector.i
                if (inspector != null) {
                    val shakeCount = detector.h
                    val flags = inspector.i
                    // Launches only when h equals the configured count exactly. With a value of 3,
                    // an h of 3 launches l81 built with 1, while 2 or 4 launch nothing, so
                    // repeated calls past the count do not fire again.
                    if (shakeCount == (flags.a(fo.`a$12`, "gads:inspector:shake_count", 3) as Number).toInt()) {
                        val scope = inspector.d
                        val block = l81(inspector, null, 1)
                        scope.launch(
                            EmptyCoroutineContext,
                            block = GuardedBlock(block, null, 1) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                Unit
            }

            10 -> {
                val context = (target as s52).c
                val initialization = SdkState.initialization
                val applicationContext = context.applicationContext
                if (applicationContext != null) {
                    // The flag is set before any setup, so every later call skips the whole block
                    // and still returns Unit.
                    if (!initialization.a) {
                        initialization.a = true
                        val sessionTracker = i72.a()
                        val callback = SdkCallback(17)
                        // This Handler uses the Looper of the thread that runs this case.
                        val handler = Handler()
                        sessionTracker.d = zi0(handler, applicationContext, callback, sessionTracker)
                        val lifecycleCallbacks = m6_2.d
                        val isApplication = applicationContext is Application
                        // Lifecycle callbacks can only be registered on an Application. Other
                        // contexts get the rest of the setup without them.
                        if (isApplication) {
                            (applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
                        }
                        DeviceInfo.uiModeManager = applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
                        v62.c = applicationContext.resources.displayMetrics.density
                        v62.a = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                        val hdmiFilter = IntentFilter("android.media.action.HDMI_AUDIO_PLUG")
                        applicationContext.registerReceiver(HdmiAudioReceiver(), hdmiFilter)
                        pb1.b.a = applicationContext.applicationContext
                        val foregroundTracker = p_2.f
                        val started = foregroundTracker.c
                        val activityWatcher = foregroundTracker.d
                        // foregroundTracker.c gates this block, so the watcher is wired and read
                        // once. The state read from it is copied to both activityWatcher.b and
                        // foregroundTracker.e.
                        if (!started) {
                            if (isApplication) {
                                (applicationContext as Application).registerActivityLifecycleCallbacks(activityWatcher)
                            }
                            activityWatcher.c = foregroundTracker
                            activityWatcher.a = true
                            val state = activityWatcher.a()
                            activityWatcher.b = state
                            foregroundTracker.e = state
                            foregroundTracker.c = true
                        }
                        // Held weakly, so this reference alone does not keep the context from
                        // being collected.
                        g03.d.a = WeakReference(applicationContext)
                        val screenFilter = IntentFilter("android.intent.action.SCREEN_OFF")
                        screenFilter.addAction("android.intent.action.SCREEN_ON")
                        // Both screen actions share one filter and one ActionReceiver
                        // registration.
                        applicationContext.registerReceiver(ActionReceiver(), screenFilter)
                        // The last step goes to a new single-thread executor, so it runs off the
                        // calling thread.
                        Executors.newSingleThreadExecutor().execute(oi3(applicationContext, 1))
                    }
                    Unit
                } else {
                    // A missing application context logs an error and makes this case return null
                    // rather than Unit.
                    SdkLog.error("Application Context cannot be null")
                    null
                }
            }

            11 -> {
                val request = target as rf1
                val configuration = request.p.a()
                val context = request.a
                if (configuration.isTestDevice(context)) {
                    // Both messages go through xu0.a with the same trailing arguments.
                    xu0.a("This RequestConfiguration is configured as a test device.", null, 6)
                } else {
                    // The message embeds the hashed id from SdkCallback so it can be copied
                    // straight into setTestDeviceIds.
                    xu0.a(
                        "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(\"" +
                            SdkCallback.hashedDeviceId(context) +
                            "\")) to get test ads on this device.",
                        null,
                        6
                    )
                }
                Unit
            }

            12 -> {
                val webViewHolder = target as vz
                val uid = Process.myUid()
                // CookieManager is not used from root and system-level processes
                webViewHolder.E = if (uid != 0 && uid != 1000 && uid != 1001 && uid != 1002 && uid != 1027) {
                    CookieManager.getInstance()
                } else {
                    null
                }
                Unit
            }

            13 -> {
                val preloader = target as g5_2
                val listener = preloader.d
                // With no listener nothing is called. b_4 is passed through as it is.
                listener?.onAdsExhausted(preloader.b_4)
                Unit
            }

            14 -> {
                qf2.a(target as qf2)
                Unit
            }

            15 -> {
                (target as eo).a()
                Unit
            }

            16 -> {
                val application = target as Application
                val preferences = application.getSharedPreferences("GoogleMobileAds", Context.MODE_PRIVATE)
                // The stored count works as a countdown. With 2 stored, this run calls ho3.a and
                // writes 1, the next run writes 0, and after that no call is made.
                val remaining = preferences.getInt("early_webview_init_count", 0)
                var profiles = ""
                val storedProfiles = preferences.getString("early_webview_init_profiles", "")
                // A null stored string leaves profiles empty, which then takes the blank path.
                if (storedProfiles != null) {
                    profiles = storedProfiles
                }
                // Default is always in the set. For "work,kids" the set is Default, work and kids,
                // and repeated names collapse because the result is a set.
                val profileSet = if (profiles.isBlank()) {
                    setOf("Default")
                } else {
                    setOf("Default") + profiles.split(",").toSet()
                }
                if (remaining > 0) {
                    ho3.a(application, CoroutineScope(Dispatchers.IO), true, profileSet, null)
                    val editor = preferences.edit()
                    editor.putInt("early_webview_init_count", remaining - 1)
                    // apply writes the new count in the background, so this case does not wait on
                    // disk.
                    editor.apply()
                }
                Unit
            }

            17 -> {
                (target as ComponentActivity).finish()
                Unit
            }

            18 -> {
                val overlay = target as v82
                val placement = overlay.R
                // Without a placement the case does nothing and returns null.
                if (placement != null) {
                    val container = placement.c
                    (overlay.H.value as cy0).n.set(false)
                    // indexOfChild returns -1 only when the view is not yet a child of container,
                    // so repeated runs do not add it twice. The flag n is still reset on every run
                    // that has a placement.
                    if (container.indexOfChild(overlay.g()) == -1) {
                        container.addView(overlay.g(), placement.b_4, placement.a)
                    }
                    Unit
                } else {
                    null
                }
            }

            19 -> {
                (target as u30).c()
                Unit
            }

            20 -> {
                val detector = target as ur0
                val inspector = detector.m
                if (inspector != null) {
                    val flickCount = detector.j
                    val flags = inspector.i
                    // Same exact-count gate as case 9, but keyed on j and flick_count, and l81 is
                    // built with 0 instead of 1.
                    if (flickCount == (flags.a(fo.`a$12`, "gads:inspector:flick_count", 2) as Number).toInt()) {
                        val scope = inspector.d
                        val block = l81(inspector, null, 0)
                        scope.launch(
                            EmptyCoroutineContext,
                            block = GuardedBlock(block, null, 1) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                Unit
            }

            21 -> {
                val renderingJobs = (target as xa2).g
                // Every job in g is cancelled with the same message. The collection is not
                // cleared, and an empty one does nothing.
                for (job in renderingJobs) {
                    job.cancel(CancellationException("Best possible ad config has been rendered, cancelling inflight renderers."))
                }
                Unit
            }

            22 -> target

            23 -> {
                val connection = target as b90
                val context = connection.a
                if (connection.e == null) {
                    val packageName = CustomTabsBinding.findPackageName(context, null)
                    if (packageName != null && packageName != context.packageName) {
                        CustomTabsBinding.bind(context, packageName, connection)
                    }
                }
                Unit
            }

            24 -> target

            25 -> {
                val tag = ConstraintsLog.TAG
                // The target is used only inside the message text, so any value, including null,
                // is accepted.
                WorkLogger.get().debug(tag, "Constraints changed for $target")
                Unit
            }

            26 -> {
                val customer = target as CustomerRecord
                val latestExpirationDate = customer.latestExpirationDate
                val originalPurchaseDate = customer.originalPurchaseDate
                val purchaseDates = customer.allPurchaseDatesByProduct
                val expirationDates = customer.allExpirationDatesByProduct
                val requestDate = customer.requestDate
                val firstSeen = customer.firstSeen
                val entitlements = customer.entitlements
                // verification is reduced to its enum name. The all and active maps keep their
                // keys, with each value converted by c_2.x.
                val entitlementsMap = mapOf(
                    "all" to entitlements.all.mapValues { c_2.x(it.value) },
                    "active" to entitlements.active.mapValues { c_2.x(it.value) },
                    "verification" to entitlements.verification.name
                )
                // The transaction id fills both identifier keys and the product id fills both
                // product keys. The purchase date appears once as millis and once as text.
                val transactions = customer.nonSubscriptionTransactions.value.map { transaction ->
                    val transactionId = transaction.transactionId
                    val productId = transaction.productId
                    val purchaseDate = transaction.purchaseDate
                    mapOf(
                        "transactionIdentifier" to transactionId,
                        "revenueCatId" to transactionId,
                        "productIdentifier" to productId,
                        "productId" to productId,
                        "purchaseDateMillis" to DateConversions.toMillis(purchaseDate),
                        "purchaseDate" to DateText.format(purchaseDate)
                    )
                }
                // The result keeps the product-id keys. Nullable dates map to null instead of
                // being dropped, and enum fields become their names.
                val subscriptions = customer.subscriptionsByProductId.value.mapValues { entry ->
                    val subscription = entry.value
                    mapOf(
                        "productIdentifier" to subscription.productIdentifier,
                        "purchaseDate" to DateConversions.toIsoString(subscription.purchaseDate),
                        "originalPurchaseDate" to subscription.originalPurchaseDate?.let { DateText.format(it) },
                        "expiresDate" to subscription.expiresDate?.let { DateText.format(it) },
                        "store" to subscription.store.name,
                        "unsubscribeDetectedAt" to subscription.unsubscribeDetectedAt?.let { DateText.format(it) },
                        "isSandbox" to subscription.isSandbox,
                        "billingIssuesDetectedAt" to subscription.billingIssuesDetectedAt?.let { DateText.format(it) },
                        "gracePeriodExpiresDate" to subscription.gracePeriodExpiresDate?.let { DateText.format(it) },
                        "ownershipType" to subscription.ownershipType.name,
                        "periodType" to subscription.periodType.name,
                        "refundedAt" to subscription.refundedAt?.let { DateText.format(it) },
                        "storeTransactionId" to subscription.storeTransactionId,
                        "isActive" to subscription.isActive,
                        "willRenew" to subscription.willRenew,
                        "autoResumeDate" to subscription.autoResumeDate?.let { DateText.format(it) },
                        "displayName" to subscription.displayName,
                        "managementURL" to subscription.managementUrl?.toString(),
                        "productPlanIdentifier" to subscription.productPlanIdentifier
                    )
                }
                // Most dates appear twice, as text and as millis. When latestExpirationDate holds
                // null, both of its keys get null. originalApplicationVersion is always null, and
                // the active and purchased product sets become lists.
                mapOf(
                    "entitlements" to entitlementsMap,
                    "activeSubscriptions" to customer.activeSubscriptions.value.toList(),
                    "allPurchasedProductIdentifiers" to customer.allPurchasedProductIds.value.toList(),
                    "latestExpirationDate" to latestExpirationDate.value?.let { DateText.format(it) },
                    "latestExpirationDateMillis" to latestExpirationDate.value?.time,
                    "firstSeen" to DateConversions.toIsoString(firstSeen),
                    "firstSeenMillis" to firstSeen.time,
                    "originalAppUserId" to customer.originalAppUserId,
                    "requestDate" to DateConversions.toIsoString(requestDate),
                    "requestDateMillis" to requestDate.time,
                    "allExpirationDates" to expirationDates.mapValues { it.value?.let { date -> DateText.format(date) } },
                    "allExpirationDatesMillis" to expirationDates.mapValues { it.value?.time },
                    "allPurchaseDates" to purchaseDates.mapValues { it.value?.let { date -> DateText.format(date) } },
                    "allPurchaseDatesMillis" to purchaseDates.mapValues { it.value?.time },
                    "originalApplicationVersion" to null,
                    "managementURL" to customer.managementUrl?.toString(),
                    "originalPurchaseDate" to originalPurchaseDate?.let { DateText.format(it) },
                    "originalPurchaseDateMillis" to originalPurchaseDate?.time,
                    "nonSubscriptionTransactions" to transactions,
                    "subscriptionsByProductIdentifier" to subscriptions
                )
            }

            27 -> {
                val group = target as OfferingGroup
                val all = group.all.mapValues { d_2.G(it.value) }
                // current may be null, in which case the map holds null under current instead of a
                // converted entry.
                val current = group.current
                mapOf("all" to all, "current" to if (current != null) d_2.G(current) else null)
            }

            // Converts one entry the same way case 27 converts each entry. The final branch
            // handles 29 and any other unmatched index. It expects a List whose items are all
            // StoreItem, and a non-list target or another item type fails the cast.
            28 -> d_2.G(target as OfferingEntry)

            else -> (target as List<*>).map { Conversions.convert(it as StoreItem) }
        }
    }
}
