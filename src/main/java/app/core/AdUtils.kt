/*
 * Stateless helpers for ad loading: they resolve per-source timeouts and flags from JSON with
 * fallbacks, map ad errors to messages and integer codes, convert between pixels and dp, parse
 * video auto-play and fill definitions, tidy files and directories, size thread pools, hash
 * strings and add app identifiers to URLs. Every method gets what it needs through its parameters.
 * Flag values come from AdConfig.getFlag with a key and a default, and each is cast to the wrapper
 * type the caller expects.
 */
package app.core

import ads_mobile_sdk.AdConfig
import ads_mobile_sdk.AdConfigError
import ads_mobile_sdk.AdError
import ads_mobile_sdk.AdHttpError
import ads_mobile_sdk.AdLoadError
import ads_mobile_sdk.AdMessageError
import ads_mobile_sdk.AdNetworkError
import ads_mobile_sdk.AdNotInitializedError
import ads_mobile_sdk.AdResourceError
import ads_mobile_sdk.AdStateHolder
import ads_mobile_sdk.AdStatusError
import ads_mobile_sdk.AdWebViewTerminatedError
import ads_mobile_sdk.AppInfo
import ads_mobile_sdk.DelayPriority
import ads_mobile_sdk.ErrorResult
import ads_mobile_sdk.FillDefinition
import ads_mobile_sdk.FillType
import ads_mobile_sdk.Flags
import ads_mobile_sdk.JsonHelpers
import ads_mobile_sdk.SignalSource
import ads_mobile_sdk.UnknownAdError
import ads_mobile_sdk.VideoAutoPlayConfig
import ads_mobile_sdk.VideoAutoPlayMode
import checks.NullChecks
import duration.DurationUtils
import duration.DurationValue
import duration.TimeUnitKind
import json.JsonObjectWrapper
import loading.AdLoadState
import numbers.Rounding
import streams.StreamUtils
import strings.CharsetConstants
import strings.StringOps
import tuples.ValuePair

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AdUtils {
  val REQUEST_TIMEOUT_A = TimeoutSpec(4)
  val REQUEST_TIMEOUT_B = TimeoutSpec(9)
  val REQUEST_TIMEOUT_C = TimeoutSpec(14)
  val REQUEST_TIMEOUT_D = TimeoutSpec(19)
  val REQUEST_TIMEOUT_E = TimeoutSpec(24)
  val REQUEST_TIMEOUT_F = TimeoutSpec(28)
  val SIGNAL_CONFIG_G = SignalConfig(3)
  val SIGNAL_CONFIG_H = SignalConfig(8)
  val REQUEST_TIMEOUT_I = TimeoutSpec(2)

  var scaleFactor = 2

  /**
   * Gets the flag's per-source timeout object and resolves this source through
   * getTimeoutWithFallback. The built-in defaults are the fallback and the medium delay priority
   * is the last resort. The cast throws ClassCastException if the flag value is not a
   * JsonObjectWrapper.
   */
  fun getSignalSourceTimeout(config: AdConfig, source: SignalSource): Long {
    val gADsSignalSourceTimeoutsValue = "gads:signal_source_timeouts_ms"
    val defaultTimeouts = AdConfig.DEFAULT_SIGNAL_SOURCE_TIMEOUTS
    val objectWrapper =
      config.getFlag(
        Flags.SIGNAL_SOURCE_TIMEOUTS,
        gADsSignalSourceTimeoutsValue,
        defaultTimeouts,
      ) as JsonObjectWrapper
    return getTimeoutWithFallback(objectWrapper, defaultTimeouts, source, DelayPriority.MEDIUM.delayMs)
  }

  // Reads the per-source value from the first object, then from the fallback, else the default.
  fun getTimeoutWithFallback(
    json: JsonObjectWrapper,
    fallback: JsonObjectWrapper,
    source: SignalSource,
    defaultValue: Long,
  ): Long {
    // Entries are keyed by the source number as a string. A missing key makes !! throw and a
    // non-numeric value makes asLong throw, and both are caught. Example: json lacks "5" but
    // fallback maps "5" to 200, so source 5 resolves to 200 ms. If neither object has it,
    // defaultValue is returned as is.
    return try {
      val item = json.get(source.number.toString())!!
      DurationUtils.longToDuration(item.asLong(), TimeUnitKind.MILLISECONDS)
    } catch (e: Exception) {
      try {
        val item = fallback.get(source.number.toString())!!
        DurationUtils.longToDuration(item.asLong(), TimeUnitKind.MILLISECONDS)
      } catch (e1: Exception) {
        defaultValue
      }
    }
  }

  /**
   * Uses the same two-step lookup as getTimeoutWithFallback. A key absent from both objects, or a
   * value that asBoolean rejects, gives false.
   */
  fun getBooleanWithFallback(json: JsonObjectWrapper, fallback: JsonObjectWrapper, source: SignalSource): Boolean {
    return try {
      val item = json.get(source.number.toString())!!
      item.asBoolean()
    } catch (e: Exception) {
      try {
        val item = fallback.get(source.number.toString())!!
        item.asBoolean()
      } catch (e1: Exception) {
        false
      }
    }
  }

  fun getErrorMessage(error: AdError): String? {
    // Order matters here: category 1 returns the generic message before any type check runs. A
    // typed error in that category therefore never reaches its own branch, and unlisted types end
    // in null.
    return when {
      error.category() == 1 -> "Internal error."
      error is AdHttpError -> {
        "WebView HTTP error " + error.statusCode + ": " + error.description + " on url: " + error.url
      }
      error is AdWebViewTerminatedError -> {
        "The system WebView required for this operation was terminated."
      }
      error is AdMessageError -> {
        error.message
      }
      error is AdLoadError -> {
        error.errorMessage ?: error.exception.toString()
      }
      error is AdStatusError -> {
        error.status.toString()
      }
      error is UnknownAdError -> {
        error.toString()
      }
      error is AdResourceError -> {
        error.message
      }
      error is AdConfigError -> {
        error.message
      }
      error is AdNetworkError -> {
        error.message
      }
      else -> {
        com.google.firebase.messaging.a_2.d()
        null
      }
    }
  }

  /**
   * Each edge is divided by the screen density and rounded, so left 300 px at density 2.0 becomes
   * 150 dp.
   */
  fun rectToDp(context: Context, rect: Rect): Rect {
    val left = Rounding.round(rect.left / getDisplayMetrics(context).density)
    val top = Rounding.round(rect.top.toFloat() / context.resources.displayMetrics.density)
    val right = Rounding.round(rect.right.toFloat() / context.resources.displayMetrics.density)
    val bottom = Rounding.round(rect.bottom.toFloat() / context.resources.displayMetrics.density)
    return Rect(left, top, right, bottom)
  }

  fun getDisplayMetrics(context: Context): DisplayMetrics {
    return context.resources.displayMetrics
  }

  /**
   * Converts the size of the android.R.id.content view to dp. With no window or no content view
   * the pair stays (0, 0), and a view that has not been laid out yet also reports 0.
   */
  fun getContentWindowSizeDp(activity: Activity): ValuePair<Int, Int> {
    val window = activity.window
    val contentView = window?.findViewById<View?>(android.R.id.content)
    var newPair = ValuePair(0, 0)
    if (contentView != null) {
      val contentWidth = contentView.width
      val contentHeight = contentView.height
      newPair = ValuePair(contentWidth, contentHeight)
    }
    val contentWidth = newPair.first
    val contentHeight = newPair.second
    return ValuePair(
      Rounding.round(contentWidth / activity.resources.displayMetrics.density),
      Rounding.round(contentHeight / activity.resources.displayMetrics.density),
    )
  }

  /**
   * Follows the same flow as getContentWindowSizeDp, but the pair holds the view's top and bottom
   * edges, each divided by density and rounded.
   */
  fun getContentSizeDp(activity: Activity): ValuePair<Int, Int> {
    val window = activity.window
    val contentView = window?.findViewById<View?>(android.R.id.content)
    var newPair = ValuePair(0, 0)
    if (contentView != null) {
      val contentWidth = contentView.top
      val contentHeight = contentView.bottom
      newPair = ValuePair(contentWidth, contentHeight)
    }
    val contentWidth = newPair.first
    val contentHeight = newPair.second
    return ValuePair(
      Rounding.round(contentWidth / activity.resources.displayMetrics.density),
      Rounding.round(contentHeight / activity.resources.displayMetrics.density),
    )
  }

  fun pxToDp(context: Context, i: Int): Int {
    return Rounding.round(i / getDisplayMetrics(context).density)
  }

  /**
   * Unit 1 of applyDimension is COMPLEX_UNIT_DIP, so the value is multiplied by density and then
   * truncated. Example: 10 dp at density 2.625 gives 26.25, so 26 px.
   */
  fun dpToPx(context: Context, i: Int): Int {
    return TypedValue.applyDimension(1, i.toFloat(), getDisplayMetrics(context)).toInt()
  }

  fun parseVideoAutoPlayConfig(json: JsonObjectWrapper): VideoAutoPlayConfig {
    // The start time is optional and is null when absent. A present value is matched against
    // VideoAutoPlayMode names without regard to case, by upper-casing it in Locale.ROOT. An
    // unknown name is rethrown as an Exception that keeps the IllegalArgumentException as its
    // cause.
    val parsedStartTime =
      if (json.members.containsKey("video_auto_play_start_time")) {
        val startTimeStr = json.get("video_auto_play_start_time")!!.asString()
        try {
          VideoAutoPlayMode.valueOf(startTimeStr.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
          throw Exception(
            StringConcat.concat("Invalid for value enum ", AdUtils::class.java.name, ": ", startTimeStr),
            e,
          )
        }
      } else {
        null
      }
    val urlMapping =
      try {
        json.getObject("url_mapping")
      } catch (e: Exception) {
        null
      }
    // clickUrl is null when there is no mapping, and an empty string when the mapping exists but
    // lacks click_url.
    val clickUrl = urlMapping?.let { JsonHelpers.getString(it, "click_url", "") }
    val interactionTypes = mutableListOf<String>()
    if (urlMapping != null) {
      val jsonArray = JsonHelpers.getArray(urlMapping, "interaction_types")
      if (jsonArray != null) {
        // Elements whose asString is null are skipped, so array order is kept for the rest.
        jsonArray.elements.forEach { jsonItemWrapper ->
          val item = jsonItemWrapper.asString()
          if (item != null) {
            interactionTypes.add(item)
          }
        }
      }
    }
    return VideoAutoPlayConfig(
      JsonHelpers.getInt(json, "required_screen_hold_sec", 0),
      parsedStartTime,
      clickUrl,
      interactionTypes,
    )
  }

  fun parseFillDefinition(json: JsonObjectWrapper?): FillDefinition? {
    val fillDefinition = json ?: return null
    // A missing fill_definition counts as 0. A value that matches no FillType becomes INVALID,
    // which makes the result null.
    val fillTypeValue = fillDefinition.get("fill_definition")?.asInt() ?: 0
    val fillType = FillType.values().firstOrNull { it.value == fillTypeValue } ?: FillType.INVALID
    return if (fillType == FillType.INVALID) {
      null
    } else {
      // Absent keys default to a retention of 0 ms, a callback delay of 50 ms and 0 no-fills
      // before throttle. The post-throttle count has no default and stays null.
      val noFillRetentionTimeMs = fillDefinition.get("nofill_retention_time_ms")?.asLong() ?: 0L
      val callbackDelayMs = fillDefinition.get("callback_delay_ms")?.asLong() ?: 50L
      val noFillsBeforeThrottle = fillDefinition.get("nofills_before_throttle")?.asInt() ?: 0
      val postThrottleNoFillsBeforeThrottle =
        fillDefinition.get("post_throttle_nofills_before_throttle")?.asInt()
      FillDefinition(
        noFillsBeforeThrottle,
        postThrottleNoFillsBeforeThrottle,
        DurationUtils.longToDuration(noFillRetentionTimeMs, TimeUnitKind.MILLISECONDS),
        DurationUtils.longToDuration(callbackDelayMs, TimeUnitKind.MILLISECONDS),
        fillType,
      )
    }
  }

  fun deleteRecursively(file: File): Boolean {
    // A missing path counts as deleted. listFiles is null for a plain file, so the loop is
    // skipped.
    return if (file.exists()) {
      val fileList = file.listFiles()
      var allDeleted = true
      if (fileList != null) {
        // Every child is attempted, even after an earlier one failed.
        for (childFile in fileList) {
          allDeleted = childFile != null && deleteRecursively(childFile) && allDeleted
        }
      }
      // The parent's delete is still attempted after a child failed. File.delete fails on a
      // non-empty directory, and any failure makes the result false.
      file.delete() && allDeleted
    } else {
      true
    }
  }

  fun createNestedFile(directoryName: String?, file: File, fileName: String?): File? {
    // Returns null unless both names are non-empty. It creates the directory if needed, but never
    // the returned file.
    return if (!TextUtils.isEmpty(directoryName) && !TextUtils.isEmpty(fileName)) {
      var directory: File? = null
      if (!TextUtils.isEmpty(directoryName)) {
        directory = File(file, directoryName)
        prepareDirectory(directory, false)
      }
      File(directory, fileName)
    } else {
      null
    }
  }

  fun configureThreadPool(executor: ThreadPoolExecutor, i: Int, config: AdConfig) {
    // The keep-alive time comes from the flag, defaults to 10 seconds and is applied in
    // milliseconds.
    val objectWrapper =
      config.getFlag(
        Flags.THREAD_KEEP_ALIVE,
        "gad:thread_keep_alive_time",
        DurationValue(DurationUtils.intToDuration(10, TimeUnitKind.SECONDS)),
      ) as DurationValue
    executor.setKeepAliveTime(DurationValue.toMillis(objectWrapper.rawValue), TimeUnit.MILLISECONDS)
    // The executor can reject a core size above the maximum or a maximum below the core size. So
    // when growing it raises the maximum first, and otherwise it sets the core first. Example:
    // from 4/4, i = 8 sets max then core, and i = 2 sets core then max.
    if (i > executor.maximumPoolSize) {
      executor.maximumPoolSize = i
      executor.corePoolSize = i
    } else {
      executor.corePoolSize = i
      executor.maximumPoolSize = i
    }
  }

  fun createState(state: AdLoadState, text: String, i: Int): AdStateHolder {
    return AdStateHolder(state, text, i)
  }

  /**
   * Digests the string's bytes in CharsetConstants.DEFAULT and prints the digest, read as a
   * positive BigInteger, in upper-case hex. Any exception gives null.
   */
  fun sha256Hex(s: String): String? {
    return try {
      val instance = MessageDigest.getInstance("SHA-256")
      val bytes = s.toByteArray(CharsetConstants.DEFAULT)
      instance.update(bytes)
      String.format(Locale.US, "%064X", BigInteger(1, instance.digest()))
    } catch (e: Exception) {
      null
    }
  }

  // Bit 1 of the mask selects the default state, bit 2 the empty text.
  fun createDefaultState(state: AdLoadState, text: String, mask: Int): AdStateHolder {
    return createState(
      if (mask.and(1) != 0) AdLoadState.NOT_STARTED else state,
      if (mask.and(2) != 0) "" else text,
      0,
    )
  }

  fun createFailure(e: Exception, e1: Exception): ErrorResult {
    return ErrorCodeFactory.fromException(e1)
  }

  fun getErrorCode(outcome: AdOutcome): Int {
    // Example: an AdLoadError wrapping a CancellationException gives 5, and an AdStatusError with
    // status code 3 gives 2.
    return when {
      outcome is AdNotInitializedError -> 1
      outcome is AdNetworkError -> 3
      outcome is AdLoadError -> {
        if (outcome.exception is CancellationException) 5 else 6
      }
      outcome is AdStatusError -> {
        when (outcome.status.code()) {
          7 -> 4
          3 -> 2
          else -> 7
        }
      }
      else -> 7
    }
  }

  fun checkNonNullProvides(
    type: Class<*>,
    o: Any?,
  ) {
    // A null value is reported through throwNotSet with the type's canonical name.
    if (o == null) {
      LegacyProtoDispatcher.throwNotSet(type.canonicalName)
    }
  }

  fun checkNonNullReturn(o: Any?) {
    if (o == null) {
      NullChecks.fail("Cannot return null from a non- @Provides method")
    }
  }

  fun writeBytesToFile(file: File, bytes: ByteArray?): Boolean {
    var fileOutputStream: FileOutputStream? = null
    // On API 34 and above the file is marked read-only only after the output stream is open. Only
    // IOException turns into false, and the finally block closes the stream on every path.
    return try {
      fileOutputStream = file.outputStream()
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        file.setReadOnly()
      }
      fileOutputStream.write(bytes)
      fileOutputStream.flush()
      true
    } catch (e: IOException) {
      false
    } finally {
      StreamUtils.closeQuietly(fileOutputStream)
    }
  }

  fun unwrapThrowable(e: Throwable): Throwable {
    // Unwraps a WrappedThrowable by one level only.
    return if (e is WrappedThrowable) e.unwrap() else e
  }

  @Throws(MalformedURLException::class)
  fun appendFirebaseParams(url: URL, info: AppInfo, config: AdConfig?): URL {
    val eventId = info.fbsAeid
    val urlString = url.toString()
    val eventIdPlaceholder = config?.eventIdPlaceholder() ?: "%5Bgw_fbsaeid%5D"
    // Every occurrence of the placeholder is replaced by the event id. The placeholder comes from
    // config or from the fixed encoded default.
    val uriBuilder = Uri.parse(StringOps.replaceAll(urlString, eventIdPlaceholder, eventId)).buildUpon()
    // These two parameters are appended whether or not they are already present, while fbs_aeid is
    // added only when missing.
    uriBuilder.appendQueryParameter("gmp_app_id", info.gmpAppId)
    uriBuilder.appendQueryParameter("fbs_aiid", info.fbsAiid)
    if (uriBuilder.build().getQueryParameter("fbs_aeid") == null) {
      uriBuilder.appendQueryParameter("fbs_aeid", eventId)
    }
    return URL(uriBuilder.build().toString())
  }

  fun createPropertyReference(
    type: Class<*>,
    name: String,
    signature: String,
  ): kotlin.jvm.internal.o_2 {
    val reference = kotlin.jvm.internal.o_2(type, name, signature)
    kotlin.jvm.internal.a0_2.a
    return reference
  }

  fun prepareDirectory(file: File, deleteExistingFile: Boolean) {
    // With deleteExistingFile set, a plain file on the path is removed so that mkdirs can create
    // the directory there. An existing directory is kept.
    if (deleteExistingFile && file.exists()) {
      if (!file.isDirectory) {
        file.delete()
      }
    }
    if (!file.exists()) {
      file.mkdirs()
    }
  }
}
