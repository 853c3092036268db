/*
 * Initializes the ads SDK only when the given context resolves to an Application. Otherwise it
 * reports an error and returns. On the first successful call it starts a one-thread "WebView"
 * worker and launches work with the application context on it. Every successful call then does
 * four things in order. It obtains the shared component, creating it lazily under a lock. It
 * stores the config and its request configuration in that component. It launches the initializer
 * together with onComplete. It sets a flag under the MobileAds lock.
 */
package ads.mediation

import ads_mobile_sdk.cf1
import ads_mobile_sdk.cu2
import ads_mobile_sdk.i41
import ads_mobile_sdk.qw
import ads_mobile_sdk.rf1
import ads_mobile_sdk.ru0
import ads_mobile_sdk.sb0
import ads_mobile_sdk.tf3

import android.app.Application
import android.content.Context

import com.google.android.libraries.ads.mobile.sdk.MobileAds

import f8.d_2
import f8.f_2

import app.tasks2.i_2

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import q9.j_2

import wh.c1_2
import wh.f0_2

import z8.t0

/**
 * Class for initializing the Google Mobile Ads SDK.
 */
public object MobileAdsInitializer {
  /**
   * Initializes the Google Mobile Ads SDK with the provided [initializationConfig].
   *
   * The context must lead to an [Application] context; otherwise an error is reported and nothing
   * is initialized.
   *
   * @param context Application [Context].
   * @param onComplete Callback to be invoked when the Google Mobile Ads SDK initialization is complete.
   */
  @JvmStatic
  public fun initialize(
    context: Context,
    initializationConfig: d_2,
    onComplete: f_2,
  ) {
    // Taking applicationContext lets an Activity or Service context resolve to its Application,
    // while other contexts fail the check below.
    val applicationContext = context.applicationContext
    if (applicationContext is Application) {
      // The single-thread "WebView" worker is only started by the first call.
      if (ru0.d.compareAndSet(false, true)) {
        qw.k
        val threadFactory = tf3("WebView")
        // Core and maximum size 1 with an unbounded queue make queued tasks run one at a time in
        // submission order on the single thread.
        val executor = ThreadPoolExecutor(
          1,
          1,
          uh.a_2.m(0L, uh.c_2.SECONDS),
          TimeUnit.SECONDS,
          LinkedBlockingQueue<Runnable>(),
          threadFactory,
        )
        val workerDispatcher = t0(executor)
        // The application context is handed to work launched over the new worker, and this runs
        // only while the flag above was still false.
        f0_2.C(f0_2.b(c1_2(workerDispatcher)), null, null, i_2(applicationContext, null, 16), 3)
      }
      val holder = ru0.b
      val factory = ad.f_2(6, context, applicationContext)
      // Lazily creates the shared SDK component under the holder's lock.
      val component = synchronized(holder) {
        if (holder.a == null) {
          holder.a = factory.invoke()
        }
        holder.a
      } as sb0
      (component.d.get() as i41).a = initializationConfig
      val configurationStore = component.a1.get() as cu2
      val requestConfiguration = initializationConfig.c
      // This writes the config's request configuration through a delegated property of the store,
      // so any logic in that delegate's setter runs here.
      configurationStore.a.setValue(configurationStore, cu2.b_4[0], requestConfiguration)
      val initializer = component.T2.get() as rf1
      // The initializer work and onComplete are launched rather than awaited, so initialize can
      // return before the callback fires.
      f0_2.H(cf1(initializer, onComplete, null, 1))
      synchronized(MobileAds.a()) {
        MobileAds.a(true)
      }
      return
    }
    // On this path nothing is started or stored, and onComplete is never invoked.
    j_2.r("The provided application context is not an instance of Application. The Google Mobile Ads SDK should not be used from contexts like BroadcastReceivers, only Services and Activities.")
  }
}
