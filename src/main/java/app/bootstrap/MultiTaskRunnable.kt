/*
 * Defers one of many calls on a single stored target until some thread runs it, with taskType
 * choosing the branch and the cast type. Code 0 fetches a font, builds a typeface and emoji
 * metadata from it, and reports either the result or the failure through the loader's callback
 * under the loader's lock. StaticCallRunnable's code 0 assigns that loader's executor under the
 * same lock. Codes 1 to 8 do other inline work, such as lifecycle dispatch, network callback
 * registration and listener registration, and code 4 can post a new code-6 instance. The rest
 * forward the target to one static method.
 */
package app.bootstrap

import ads_mobile_sdk.e32
import ads_mobile_sdk.ew1
import ads_mobile_sdk.mk2
import ads_mobile_sdk.wl3
import ads_mobile_sdk.yn3

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Trace

import androidx.lifecycle.k0_2

import billing.AmazonPurchaseHandler
import com.vungle.ads.internal.t2_2
import network.ConnectivityCallback
import strings.StringHelpers
import tracing.TraceSupport
import typefaces.TypefaceBuilder

/**
 * Runs one of several deferred calls on a single stored target, chosen by [taskType].
 */
class MultiTaskRunnable(
    @JvmField val target: Any?,
    @JvmField val taskType: Int,
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val repo = target as FontMetadataLoader
                // A null callback means nothing will receive a result, so the fetch is skipped;
                // the lock is released before the slow fetch runs.
                synchronized(repo.lock) {
                    if (repo.callback == null) return
                }
                try {
                    val result = repo.fetchFont()
                    val resultCode = result.resultCode
                    // A result code of 2 takes and releases the lock with an empty block, then
                    // fails like any other nonzero code; for example, code 1 throws "fetchFonts
                    // result is not OK. (1)".
                    if (resultCode == 2) {
                        synchronized(repo.lock) {}
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }

                    // Three trace sections nest. buildTypeface is closed by the outer finally, and
                    // createFromFontInfo and MetadataRepo.create each close in their own finally,
                    // so a throw at any step still pairs every begin with an end.
                    val built = try {
                        val traceLevel = TraceSupport.level
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = repo.context
                        val fonts = arrayOf(result)
                        val typefaceImpl = TypefaceBuilder.impl
                        Trace.beginSection(StringHelpers.sectionName("TypefaceCompat.createFromFontInfo"))
                        val typeface: Typeface? = try {
                            typefaceImpl.j(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = com.bumptech.glide.f_2.x(repo.context, result.location)
                        // A null buffer and a null typeface both end in the same "Unable to open
                        // file." failure, which the outer catch reports.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(typeface, com.bumptech.glide.c_2.G(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock rather than reused from the first
                    // check, and delivery is skipped if it is null by now.
                    synchronized(repo.lock) {
                        repo.callback?.C(built)
                    }
                    // cleanUp follows both success and failure. If C throws, the catch passes that
                    // throwable to B before cleanUp runs.
                    repo.cleanUp()
                } catch (t: Throwable) {
                    synchronized(repo.lock) {
                        repo.callback?.B(t)
                    }
                    repo.cleanUp()
                }
            }

            // Code 1 dispatches ON_PAUSE when registry.b is 0, then ON_STOP when registry.a is 0
            // and registry.c is set. For example, b=0 and a=0 give ON_PAUSE then ON_STOP, while
            // b=1, a=0 and c false give neither.
            1 -> {
                val registry = target as k0_2
                val lifecycle = registry.f
                val hasResources = registry.b != 0
                if (!hasResources) {
                    registry.c = true
                    lifecycle.e(androidx.lifecycle.o_2.ON_PAUSE)
                }
                val fullyObscured = registry.a == 0
                if (fullyObscured && registry.c) {
                    lifecycle.e(androidx.lifecycle.o_2.ON_STOP)
                    registry.d = true
                }
            }

            // Code 2 registers a default-network callback through cfg.a's connectivity service.
            // Any throwable, such as a SecurityException, is dropped, and the callback then stays
            // unregistered.
            2 -> {
                val cfg = target as e32
                val cb = ConnectivityCallback(cfg, 1)
                try {
                    val connectivityManager = cfg.a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    connectivityManager.registerDefaultNetworkCallback(cb)
                } catch (t: Throwable) {
                    // Registration failures are ignored.
                }
            }

            3 -> {
                val holder = target as ew1
                // The whole check-and-attach runs under holder's monitor, so two runs cannot both
                // create or add the placeholder.
                synchronized(holder) {
                    if (holder.d.get()) return
                    val nav = holder.b ?: return
                    val ctx = nav.context ?: return
                    // The placeholder is created once, with MATCH_PARENT width (-1) and zero
                    // height, and is reused afterwards.
                    if (holder.e == null) {
                        val ph = android.view.View(ctx)
                        val params = android.widget.FrameLayout.LayoutParams(-1, 0)
                        ph.setLayoutParams(params)
                        holder.e = ph
                    }
                    // It is added only when holder.b is a ViewGroup and is not already the
                    // placeholder's parent, so repeated runs do not add it twice.
                    if (holder.b != holder.e?.parent) {
                        val adView = holder.b
                        if (adView is android.view.ViewGroup) adView.addView(holder.e)
                    }
                }
            }

            4 -> {
                val mkSeq = target as mk2
                val task = mkSeq.a.get() as wl3
                val sendMillis = mkSeq.e
                // With a positive delay, for example mkSeq.e = 500, a code-6 instance is posted
                // through task.e.a with 500. Zero or a negative value calls task.a() at once,
                // which is all that code 6 does.
                if (sendMillis > 0L) {
                    task.e.a(MultiTaskRunnable(task, 6), sendMillis)
                } else {
                    task.a()
                }
            }

            5 -> (target as java.net.HttpURLConnection).disconnect()

            6 -> (target as wl3).a()

            7 -> (target as yn3).d()

            8 -> {
                val handler = target as AmazonPurchaseHandler
                // Registration stops here when canRegister returns false, leaving the flag and
                // listeners untouched.
                if (!handler.canRegister()) return

                com.amazon.device.iap.PurchasingService.registerListener(handler.context, handler)
                handler.listenerRegistered = true
                // readyListener is read under handler's monitor, but onReady runs after the lock
                // is released, followed by onListenerRegistered.
                val listener = synchronized(handler) { handler.readyListener }
                listener?.onReady()
                handler.onListenerRegistered()
            }

            // The remaining codes cast the target and pass it to one static method each; the final
            // branch takes every code outside 0 to 28.
            9 -> t2_2.a(target as t2_2)

            10 -> com.google.firebase.appcheck.internal.DefaultTokenRefresher.b(target as com.google.firebase.appcheck.internal.DefaultTokenRefresher)

            11 -> com.google.firebase.inappmessaging.internal.ForegroundNotifier.a(target as com.google.firebase.inappmessaging.internal.ForegroundNotifier)

            12 -> com.google.firebase.installations.FirebaseInstallations.d(target as com.google.firebase.installations.FirebaseInstallations)

            13 -> com.ironsource.Ge.n(target as com.ironsource.Ge)

            // Codes 14, 15 and 16 call different methods with different target types, so each code
            // must be paired with its own type.
            14 -> com.ironsource.He.h(target as com.ironsource.ye_2)

            15 -> com.ironsource.He.i(target as com.ironsource.mediationsdk.logger.IronSourceError)

            16 -> com.ironsource.He.k(target as com.ironsource.af_2)

            17 -> com.ironsource.R9.d(target as com.unity3d.ironsourceads.InitListener)

            18 -> com.ironsource.W2.a.b(target as android.view.View)

            19 -> com.ironsource.gc.Q(target as com.ironsource.gc)

            20 -> com.ironsource.hg_2.f(target as com.ironsource.hg_2)

            21 -> com.ironsource.hg_2.g(target as com.ironsource.R8)

            22 -> com.ironsource.hg_2.b.b(target as com.ironsource.hg_2.b)

            23 -> com.ironsource.mediationsdk.adquality.AdQualityBridge.a(target as com.ironsource.mediationsdk.adquality.AdQualityBridge)

            24 -> com.ironsource.sdk.controller.v_2.c(target as com.ironsource.sdk.controller.v_2)

            25 -> com.ironsource.vb_2.g(target as Class<*>)

            26 -> com.tiktok.appevents.TTAppEventLogger.g(target as com.tiktok.appevents.DeeplinkCallbackWrapper)

            27 -> com.unity3d.services.ads.UnityAdsImplementation.b(target as com.unity3d.ads.core.domain.InternalLoadListener)

            28 -> com.unity3d.services.ads.gmascar.managers.BiddingBaseManager.c(target as com.unity3d.services.ads.gmascar.managers.BiddingBaseManager)

            else -> com.unity3d.services.ads.operation.show.ShowOperationState.a(target as com.unity3d.services.ads.operation.show.ShowOperationState)
        }
    }
}
