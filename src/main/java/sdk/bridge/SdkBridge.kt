/*
 * Gathers unrelated helpers behind one class that implements six interfaces, with the
 * constructor's int deciding which enum family fromInt decodes. Ad loading wraps a banner's web
 * view in an fv2 container, built in place on the main looper or otherwise inside withContext.
 * Other members open configured GET connections, read the advertising id from secure settings for
 * a callback, map a Status to an exception and copy byte ranges out of ws3. The only field is the
 * immutable type, and copies are made through the Boolean constructor.
 */
package sdk.bridge

import ads_mobile_sdk.fv2
import ads_mobile_sdk.g40
import ads_mobile_sdk.gw0
import ads_mobile_sdk.lq
import ads_mobile_sdk.nf2
import ads_mobile_sdk.ox
import ads_mobile_sdk.ru0
import ads_mobile_sdk.sb0
import ads_mobile_sdk.sm0
import ads_mobile_sdk.td1
import ads_mobile_sdk.tl
import ads_mobile_sdk.ws3
import android.app.Application
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.util.Log
import attribution.AdvertisingIdAttribute
import attribution.AdvertisingIdProvider
import attribution.DeviceFlagAttribute
import attribution.TrackingFlagAttribute
import bytes.ByteSource
import callbacks.AdvertisingIdCallback
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.StatusExceptionMapper
import common.Copyable
import common.RewardInfo
import enums.EnumValueMap
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Objects
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import app.core2.LogLevel
import logutils.LogHandlerHolder
import logutils.LogIntent
import logutils.LogIntentMappings
import logutils.LogLevelConfig
import net.ConnectionHolder
import results.AdResult
import strings.TagFormat

/**
 * type selects the table in fromInt: 14, 11, 15 and 18 each have their own enum, and every other
 * value, 12 included, falls to the g40 table.
 */
class SdkBridge(@JvmField val type: Int) :
    EnumValueMap, ByteSource, RewardInfo, Copyable, AdvertisingIdProvider, StatusExceptionMapper {
    /**
     * The flag is not read; each instance made this way has type 12.
     */
    constructor(flag: Boolean) : this(12)

    /**
     * Returns an AdResult wrapping tl(banner, adView), where adView is an fv2 sized by banner.l()
     * with banner.m as its child. The coroutine context is fetched even when the main-looper
     * branch does not use it.
     */
    suspend fun loadAdView(banner: td1): AdResult {
        val coroutineContext = (ru0.a() as sb0).w.get() as CoroutineContext
        // The ad view must be built on the main thread.
        val adView: fv2 =
            if (Looper.getMainLooper() == Looper.myLooper()) {
                val adSize = banner.l()
                val webView = banner.m
                val context = webView.context
                val adView = fv2(Objects.requireNonNull(context), adSize)
                // ViewGroup.addView throws IllegalStateException if the web view already has a
                // parent, so banner.m must be detached first.
                adView.addView(webView)
                adView
            } else {
                // Off the main looper the same construction runs inside withContext on the fetched
                // context, suspending the caller until the view is returned.
                withContext(coroutineContext) {
                    val webView = banner.m
                    val adView = fv2(Objects.requireNonNull(webView.context), banner.l())
                    adView.addView(webView)
                    adView
                }
            }

        val loadedBannerAd = tl(banner, adView)
        return AdResult(loadedBannerAd)
    }

    @Throws(IOException::class)
    fun openGetConnection(connectTimeout: Int, readTimeout: Int, url: String): ConnectionHolder {
        val con = URL(url).openConnection() as HttpURLConnection
        con.connectTimeout = connectTimeout
        con.readTimeout = readTimeout
        con.requestMethod = "GET"
        con.doInput = true
        return ConnectionHolder(con, 15)
    }

    /**
     * advertisingId stays null unless limit_ad_tracking reads exactly 0; a nonzero value or a
     * missing setting leaves it null, and the callback runs after the try either way.
     */
    override fun initAdvertisingId(application: Application, callback: AdvertisingIdCallback) {
        var advertisingId: String? = null
        try {
            val contentResolver = application.contentResolver
            // getInt without a default throws SettingNotFoundException when the setting is absent,
            // sending control to the catch with advertisingId still null.
            if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) {
                advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")
            }
        } catch (e: Settings.SettingNotFoundException) {
            val intent = LogIntent.AMAZON_ERROR
            val message: () -> String = { e.toString() }
            // Each switch index of the intent selects a log level or the error handler.
            when (LogIntentMappings.switchMap[intent.ordinal]) {
                1 -> {
                    val level = LogLevel.DEBUG
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.debug(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                2 -> LogHandlerHolder.handler.error(message(), null)
                3 -> {
                    val level = LogLevel.WARN
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.warn(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                4 -> {
                    val level = LogLevel.INFO
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.info(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                5 -> {
                    val level = LogLevel.DEBUG
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.debug(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                6 -> LogHandlerHolder.handler.error(message(), null)
                7 -> {
                    val level = LogLevel.INFO
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.info(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                8 -> {
                    val level = LogLevel.DEBUG
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.debug(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                9 -> {
                    val level = LogLevel.DEBUG
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.debug(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                10 -> {
                    val level = LogLevel.WARN
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.warn(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                11 -> {
                    val level = LogLevel.WARN
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.warn(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                12 -> LogHandlerHolder.handler.error(message(), null)
                13 -> {
                    val level = LogLevel.WARN
                    val handler = LogHandlerHolder.handler
                    if (LogLevelConfig.level <= level) {
                        handler.warn(TagFormat.withLevel(level, StringBuilder("[Purchases] - ")), message())
                    }
                }
                14 -> LogHandlerHolder.handler.error(message(), null)
                else -> {}
            }
        }

        // The tracking and device flags are "true" on every path, and the advertising id entry may
        // hold null.
        val attributionData = mapOf(
            AdvertisingIdAttribute.key to advertisingId,
            TrackingFlagAttribute.key to "true",
            DeviceFlagAttribute.key to "true"
        )

        callback.invoke(com.bumptech.glide.c_2.i(attributionData))
    }

    fun isBlank(sequence: CharSequence): Boolean {
        return false
    }

    override fun getAmount(): Int {
        return 1
    }

    /**
     * Picks ResolvableApiException when status.f is non-null and ApiException otherwise; both are
     * built from the same status.
     */
    override fun getException(status: Status): Exception {
        return if (status.f != null) ResolvableApiException(status) else ApiException(status)
    }

    override fun getType(): String {
        return ""
    }

    /**
     * Dispatches on type, then on the value. For type 15, value 3 gives FORMAT_REWARDED and value
     * 9 gives UNRECOGNIZED; for type 11, value 7 gives lq.UNKNOWN; for type 12, value 5 gives
     * TAILORED_WARNING_SUSPICIOUS.
     */
    override fun fromInt(additionalSignalTypeValue: Int): Any? {
        return when (type) {
            // When ox.a returns null the elvis falls back to UNRECOGNIZED; the type-18 branch does
            // the same with USER_POPULATION_UNSPECIFIED.
            14 -> ox.a(additionalSignalTypeValue) ?: ox.UNRECOGNIZED
            11 -> when (additionalSignalTypeValue) {
                0 -> lq.UNKNOWN
                1 -> lq.COLLECTED_BIDDING_SIGNAL
                else -> lq.UNKNOWN
            }
            15 -> when (additionalSignalTypeValue) {
                0 -> gw0.FORMAT_UNKNOWN
                1 -> gw0.FORMAT_BANNER
                2 -> gw0.FORMAT_INTERSTITIAL
                3 -> gw0.FORMAT_REWARDED
                4 -> gw0.FORMAT_REWARDED_INTERSTITIAL
                5 -> gw0.FORMAT_APP_OPEN
                6 -> gw0.FORMAT_NATIVE
                7 -> gw0.FORMAT_ICON
                8 -> gw0.FORMAT_SWIPEABLE_INTERSTITIAL
                else -> gw0.UNRECOGNIZED
            }
            18 -> nf2.a(additionalSignalTypeValue) ?: nf2.USER_POPULATION_UNSPECIFIED
            else -> when (additionalSignalTypeValue) {
                0 -> g40.UNSPECIFIED
                1 -> g40.TAILORED_WARNING_CT_BASE
                2 -> g40.TAILORED_WARNING_CT
                3 -> g40.TAILORED_WARNING_CT_ACCOUNT_INFO
                4 -> g40.TAILORED_WARNING_SUSPICIOUS_BASE
                5 -> g40.TAILORED_WARNING_SUSPICIOUS
                else -> g40.UNSPECIFIED
            }
        }
    }

    override fun byteAt(ws: ws3, index: Int): Byte {
        return ws.a(index)
    }

    /**
     * Copies the half-open range from beginIndex up to endIndex into a new ws3; anything outside 0
     * <= beginIndex <= endIndex <= size throws IndexOutOfBoundsException. For a 10-byte source, 2
     * and 5 give the bytes at indices 2, 3 and 4, and 4 and 4 give an empty ws3.
     */
    override fun copyRange(ws: ws3, beginIndex: Int, endIndex: Int): ws3 {
        if (beginIndex >= 0 && beginIndex <= endIndex) {
            val src = ws.a
            if (endIndex <= src.size) {
                if (beginIndex > endIndex || endIndex > src.size) {
                    throw IndexOutOfBoundsException()
                }
                val size = endIndex - beginIndex
                val out: ByteArray
                if (size == 0) {
                    out = ByteArray(0)
                } else {
                    out = ByteArray(size)
                    // arraycopy fills a freshly allocated array, so later writes to src do not
                    // change out.
                    System.arraycopy(src, beginIndex, out, 0, size)
                }
                return ws3(out)
            }
        }
        throw IndexOutOfBoundsException()
    }

    /**
     * The copy always has type 12, whatever this instance's type, so its fromInt uses the g40
     * table.
     */
    override fun copy(): Copyable {
        return SdkBridge(false)
    }

    companion object {
        // Only the Fire TV attestation service is supported.
        @JvmStatic
        fun createAttestation(context: Context?, attestationService: String?): sm0? {
            // Returns an sm0 only when both arguments are non-null and the service equals the one
            // accepted literal; any other input gives null. An exception while building sm0 is
            // logged under the OMIDLIB tag with the service name and also becomes null, so callers
            // must handle null.
            return try {
                if (attestationService == null || context == null || "FireTVFOSDAT" != attestationService) null
                else sm0(context)
            } catch (e: Exception) {
                Log.e("OMIDLIB", "Error creating attestation mechanism: $attestationService", e)
                null
            }
        }
    }
}
