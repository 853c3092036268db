/*
 * Defers a call to one of many static helpers until some thread runs it, keeping three untyped
 * arguments and a task code that picks the branch. run() casts each argument to the type its
 * branch expects, so a caller must pair each code with matching argument types or the cast throws
 * ClassCastException. Codes 0 to 3 do their work inline, while the other branches only forward the
 * three cast arguments to a single static method. Any code outside 0 to 28, negative ones
 * included, reaches the final branch.
 */
package app.bootstrap

import ads_mobile_sdk.k43

import androidx.fragment.app.d2_2
import androidx.fragment.app.i0
import androidx.fragment.app.r1_2

import config.EmojiConfigFactory
import signals.SignalSource

/**
 * Runs one of several deferred calls on three stored arguments, chosen by [taskType].
 */
class StaticCallRunnable(
    @JvmField val p1: Any?,
    @JvmField val p2: Any?,
    @JvmField val p3: Any?,
    @JvmField val taskType: Int,
) : Runnable {

    /**
     * Only the branch for taskType runs, and nothing is cached between calls, so running the same
     * instance twice repeats the whole call.
     */
    override fun run() {
        when (taskType) {
            // Code 0 starts an emoji metadata load on the given executor and reports any failure
            // to start through the callback.
            0 -> {
                val loader = p1 as BackgroundEmojiLoader
                val callback = p2 as android.support.v4.media.session.b_2
                val executor = p3 as java.util.concurrent.ThreadPoolExecutor
                try {
                    // A null from create is turned into an exception so that the catch below
                    // reports it through the callback like any other failure.
                    val provider = EmojiConfigFactory.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")

                    val strategy = provider.metadataLoader as MetadataLoader
                    // The executor is assigned under the loader's lock, the same lock
                    // MultiTaskRunnable takes around the loader's callback, and it is assigned
                    // before load() is called.
                    synchronized((strategy as FontMetadataLoader).lock) {
                        strategy.executor = executor
                    }
                    (provider.metadataLoader as MetadataLoader).load(ForwardingCallback(callback, executor))
                } catch (t: Throwable) {
                    // Any throwable, including the missing-provider case, goes to the callback's
                    // B, and the pool is shut down so it accepts no further tasks.
                    callback.B(t)
                    executor.shutdown()
                }
            }

            // Code 1 ends a deferred view transition, then hands the operation to the object
            // reached through operation.c.a.
            1 -> {
                val parent = p1 as android.view.ViewGroup
                val child = p2 as android.view.View
                val operation = p3 as androidx.fragment.app.e_2
                // Ending the transition first releases the child that parent kept drawn during
                // removal, before the operation is passed on.
                parent.endViewTransition(child)
                val animator = operation.c.a

                animator.c(operation)
            }

            // Code 2 reads the enter transition callback from one of the two fragments held by the
            // view objects.
            2 -> {
                val fromView = p1 as d2_2
                val toView = p2 as d2_2
                val states = p3 as androidx.fragment.app.m_2

                val firstOut: i0 = fromView.c
                val secondIn: i0 = toView.c
                val isBack = states.o
                val setSharedElementEnter =
                    r1_2.a
                // When states.o is true the callback comes from toView's fragment, and otherwise
                // it comes from fromView's fragment.
                if (isBack) {
                    secondIn.getEnterTransitionCallback()
                } else {
                    firstOut.getEnterTransitionCallback()
                }
            }

            // Code 3 collects signals from every source in aad.f.a, merges them into the caller's
            // map and passes that map to aad.a.
            3 -> {
                val aad = p1 as k43
                val dataHashOnly = p2 as java.util.HashMap<Any?, Any?>
                val appCtx = p3 as android.content.Context
                // Sources write into a fresh map, so putAll then overwrites any entry of the
                // caller's map that has the same key; an empty source set adds nothing.
                val signals = java.util.HashMap<Any?, Any?>()
                val sources = aad.f.a as Set<SignalSource>
                for (source in sources) {
                    source.collectInto(signals)
                }
                dataHashOnly.putAll(signals)
                // These two entries are written before aad.a gets the map, and they replace any
                // values the sources gave those keys.
                dataHashOnly["f"] = "q"
                dataHashOnly["ctx"] = appCtx
                aad.a(dataHashOnly)
            }

            // From here on each branch casts p1, p2 and p3 in the order of the target method's
            // parameters and forwards them unchanged.
            4 -> com.vungle.ads.internal.AnalyticsClient.b(p1 as com.vungle.ads.internal.protos.Sdk.SDKError.Reason, p2 as String, p3 as com.vungle.ads.internal.util.s_2)

            5 -> com.vungle.ads.internal.downloader.i_2.a(
                p1 as com.vungle.ads.internal.downloader.i_2,
                p2 as com.vungle.ads.internal.downloader.l_2,
                p3 as com.vungle.ads.internal.downloader.e_2
            )

            // The receiver comes first here, followed by the throwable and a map whose key and
            // value types are not checked by the cast.
            6 -> com.google.firebase.crashlytics.internal.common.CrashlyticsCore.i(p1 as com.google.firebase.crashlytics.internal.common.CrashlyticsCore, p2 as Throwable, p3 as Map<*, *>)

            7 -> com.ironsource.B2.T(
                p1 as com.ironsource.B2,
                p2 as android.view.View,
                p3 as android.widget.FrameLayout.LayoutParams
            )

            // The receiver is the third argument here, after the ad info and the error.
            8 -> com.ironsource.Da.f(
                p1 as com.unity3d.mediation.LevelPlayAdInfo,
                p2 as com.unity3d.mediation.LevelPlayAdError,
                p3 as com.ironsource.Da
            )

            // p1 and p3 are cast to the same type, so swapping them would still pass both casts.
            9 -> com.ironsource.R9.b(
                p1 as com.ironsource.ue_2,
                p2 as com.unity3d.ironsourceads.InitListener,
                p3 as com.ironsource.ue_2
            )

            10 -> com.ironsource.R9.c(
                p1 as com.unity3d.ironsourceads.InitRequest,
                p2 as android.content.Context,
                p3 as com.unity3d.ironsourceads.InitListener
            )

            11 -> com.ironsource.S1.c.b(
                p1 as com.ironsource.S1,
                p2 as String,
                p3 as com.ironsource.S1.d_2
            )

            12 -> com.ironsource.T8.d(
                p1 as com.ironsource.T8,
                p2 as String,
                p3 as com.unity3d.mediation.impression.LevelPlayImpressionDataListener
            )

            13 -> com.ironsource.W2.a.i(
                p1 as com.ironsource.W2,
                p2 as android.view.View,
                p3 as android.view.View
            )

            14 -> com.ironsource.Za.e(p1 as com.ironsource.Xc, p2 as com.unity3d.mediation.rewarded.LevelPlayReward, p3 as String)

            // The activity comes first and the receiver second, unlike codes 16 and 17, where the
            // receiver leads.
            15 -> com.ironsource.Za.o(
                p1 as android.app.Activity,
                p2 as com.ironsource.Za,
                p3 as String
            )

            16 -> com.ironsource.Za.g(
                p1 as com.ironsource.Za,
                p2 as com.unity3d.mediation.rewarded.LevelPlayReward,
                p3 as com.unity3d.mediation.LevelPlayAdInfo
            )

            17 -> com.ironsource.Za.h(
                p1 as com.ironsource.Za,
                p2 as com.unity3d.mediation.LevelPlayAdError,
                p3 as com.unity3d.mediation.LevelPlayAdInfo
            )

            18 -> com.ironsource.a3_2.c(p1 as com.ironsource.a3_2, p2 as com.ironsource.N9, p3 as com.ironsource.f8_2)

            19 -> com.ironsource.gc.P(
                p1 as com.ironsource.gc,
                p2 as com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData,
                p3 as com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
            )

            20 -> com.ironsource.h2_2.b(
                p1 as com.ironsource.h2_2,
                p2 as com.ironsource.mediationsdk.impressionData.ImpressionDataListener,
                p3 as com.ironsource.X8
            )

            // The throwable comes first and the receiver last.
            21 -> com.ironsource.i6_2.P(
                p1 as Throwable,
                p2 as kotlin.jvm.internal.z_2,
                p3 as com.ironsource.i6_2
            )

            22 -> com.ironsource.sdk.controller.v_2.b(
                p1 as com.ironsource.sdk.controller.v_2,
                p2 as android.content.Context,
                p3 as java.util.concurrent.CountDownLatch
            )

            // As in code 9, the first and third arguments share a type, so a caller that swaps
            // them gets no cast error.
            23 -> com.ironsource.vb_2.c(
                p1 as com.ironsource.ue_2,
                p2 as com.unity3d.mediation.LevelPlayInitListener,
                p3 as com.ironsource.ue_2
            )

            24 -> com.ironsource.vb_2.f(
                p1 as android.content.Context,
                p2 as com.unity3d.mediation.LevelPlayInitRequest,
                p3 as com.unity3d.mediation.LevelPlayInitListener
            )

            25 -> com.ironsource.vb_2.a.c(
                p1 as com.unity3d.mediation.LevelPlayInitListener,
                p2 as com.ironsource.g5_2,
                p3 as com.ironsource.ue_2
            )

            26 -> com.tiktok.appevents.TTAppEventLogger.f(p1 as String, p2 as org.json.JSONObject, p3 as org.json.JSONObject)

            // Codes 27 and 28 share an argument order and differ only in the listener type and the
            // method called.
            27 -> com.unity3d.ads.UnityAds.a(
                p1 as com.unity3d.ads.IUnityAdsShowListener,
                p2 as String,
                p3 as Throwable
            )

            28 -> com.unity3d.ads.UnityAds.c(
                p1 as com.unity3d.ads.IUnityAdsLoadListener,
                p2 as String,
                p3 as Throwable
            )

            else -> com.unity3d.services.ads.operation.load.LoadOperationState.b(
                p1 as com.unity3d.services.ads.operation.load.LoadOperationState,
                p2 as com.unity3d.ads.UnityAds.UnityAdsLoadError,
                p3 as String
            )
        }
    }
}
