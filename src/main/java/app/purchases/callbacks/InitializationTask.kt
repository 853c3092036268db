/*
 * Acts as a zero-argument function whose behavior is fixed at construction: invoke switches on
 * kind and treats target as a different type in each branch from 0 to 26, and any other kind wraps
 * target as a byte array. Each branch casts target, does one small job such as picking a Boolean,
 * building an object, deleting stored data or hashing, and returns its result or Unit. Nothing
 * checks that kind and target type match, so a wrong pairing fails with a ClassCastException at
 * the cast.
 */
package app.purchases.callbacks

import ads_mobile_sdk.av0
import ads_mobile_sdk.bn0
import ads_mobile_sdk.c21
import ads_mobile_sdk.dt2
import ads_mobile_sdk.ep3
import ads_mobile_sdk.eq2
import ads_mobile_sdk.fo
import ads_mobile_sdk.fw0
import ads_mobile_sdk.hh3
import ads_mobile_sdk.ih1
import ads_mobile_sdk.kh3
import ads_mobile_sdk.ki_2
import ads_mobile_sdk.ks0
import ads_mobile_sdk.mt0
import ads_mobile_sdk.mv0
import ads_mobile_sdk.n53
import ads_mobile_sdk.nm2
import ads_mobile_sdk.ou0
import ads_mobile_sdk.p30
import ads_mobile_sdk.qr0
import ads_mobile_sdk.s01
import ads_mobile_sdk.s8_2
import ads_mobile_sdk.tu0
import ads_mobile_sdk.u11
import ads_mobile_sdk.uw0
import ads_mobile_sdk.ux2
import ads_mobile_sdk.wh0
import ads_mobile_sdk.xh3
import ads_mobile_sdk.yq3

import android.app.Application
import android.content.Context

import app.user.merge.JsonConfig
import app.user.merge.LogConfig
import app.user.merge.Logger

import base.HttpClientBuilder
import base.PassThroughException

import binary.ByteWrapper

import com.google.android.gms.appset.AppSet
import com.google.android.gms.internal.consent_sdk.c_2
import com.google.android.play.core.hsdp.service.HsdpDeepLinkServiceFactory

import concurrency.CancellationTimeout
import concurrency.Disposable

import confighash.ConfigSerializers
import confighash.HashFormat
import confighash.HashedConfig

import diagnostics.DiagnosticsTracker

import errors.Failures

import fileio.DiagnosticsFile

import files.FileSupplier

import filestore.FileStore

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Date
import java.util.concurrent.CancellationException

import jsonnodes.JsonObjectWrapper

import jsontree.TreeEncoding

import keys.CacheKeys

import model.CustomerExtras
import model.CustomerInfo
import model.EmptyResult
import app.core2.LogLevel
import model.RequestState
import model.StateMap
import model.TripleHolder

import org.json.JSONException
import org.json.JSONObject

import payload.PayloadMessage

import preview.CustomerInfoListener

import storage.PrefsHolder

import version.Version

/**
 * Runs one of several small tasks on [target], chosen by [kind].
 */
class InitializationTask(
    private val target: Any?,
    private val kind: Int,
) : () -> Any? {

    /**
     * Pairs a plain callback with kind 0, so invoke runs it and returns Unit.
     */
    constructor(task: () -> Unit) : this(task, 0)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            1 -> {
                val client = target as c21
                val config = client.d.a()
                var useCronet = true
                // useCronet stays true when config exists and its extras set force_use_cronet;
                // otherwise the Boolean returned for the use_cronet key decides, so a null config
                // and a false result give false.
                if (config == null || !config.extras.getBoolean("force_use_cronet")) {
                    val flags = client.a
                    if (!(flags.a(fo.a, "gads:use_cronet_for_http_client:enabled", false) as Boolean)) {
                        useCronet = false
                    }
                }
                useCronet
            }
            2 -> {
                val flags = (target as ep3).e
                flags.a(fo.a, "gads:startup_webview_during_initialization:enabled", false) as Boolean
            }
            3 -> {
                val category = fo.a
                val provider = target as p30
                val tierManager = provider.g
                val flags = provider.b_4
                val useFallback: Boolean
                // With no tier manager the result is the Boolean returned for the fallback key, or
                // true when flags is null.
                if (tierManager == null) {
                    useFallback = if (flags != null) {
                        flags.a(category, "gads:use_cronet_fallback_provider_for_offline_client:enabled", true) as Boolean
                    } else {
                        true
                    }
                } else {
                    // tierManager.b() runs unless flags exist and the Boolean for the initialize
                    // key is false.
                    if (flags == null ||
                        flags.a(category, "gads:initialize_device_tier_manager_in_cronet_provider:enabled", true) as Boolean
                    ) {
                        tierManager.b()
                    }
                    val threshold = if (flags != null) {
                        (flags.a(fo.`a$12`, "gads:cronet_fallback_device_memory_threshold", qr0.B) as Number).toInt()
                    } else {
                        qr0.B
                    }
                    // The fallback is chosen at or below the threshold: a number of 2 against a
                    // threshold of 3 gives true, 4 gives false.
                    useFallback = (tierManager.b.get() as wh0).getNumber() <= threshold
                }
                useFallback
            }
            4 -> AppSet.getClient((target as ki_2).a)
            5 -> (target as ks0).G.a
            6 -> {
                var params = ""
                var errors: List<String>? = null
                // Only params and csrb_errors are read. A missing params leaves the empty string,
                // a missing csrb_errors leaves errors null, and a value of "a,b" becomes the list
                // [a, b].
                for ((key, value) in (target as JsonObjectWrapper).members.entries) {
                    if (key == "params") {
                        params = value.asString()
                        continue
                    }
                    if (key == "csrb_errors") {
                        errors = value.asString().split(",")
                    }
                }
                n53(params, errors)
            }
            7 -> (target as nm2).getViewSignals()
            8 -> HsdpDeepLinkServiceFactory.create((target as s01).a)
            9 -> {
                (target as mt0).`a$1`(2)
                Unit
            }
            10 -> {
                val factory = target as u11
                val provider = factory.a
                // provider.e.value selects which of the two sources supplies the builder; the
                // factory's c and b are then added only when non-null, register before attach.
                val builder = if (provider.e.value) {
                    provider.c.get() as HttpClientBuilder
                } else {
                    provider.b.get() as HttpClientBuilder
                }
                val first = factory.c
                if (first != null) {
                    builder.register(first)
                }
                val second = factory.b
                if (second != null) {
                    builder.attach(second)
                }
                builder
            }
            11 -> {
                val flags = (target as yq3).c
                flags.a(fo.a, "gads:use_gma_profile:enabled", false) as Boolean
            }
            12 -> {
                val category = fo.a
                val initializer = target as bn0
                val reporter = initializer.c
                val event = fw0.CUI_NAME_INIT_FIREBASE_ANALYTICS
                val sinks = kh3(eq2(), ih1(), dt2(), s8_2())
                val active = hh3.b().a
                // The scope comes from ux2.a with the reporter and sinks when hh3.b().a is null,
                // otherwise from hh3.a; use closes it whether the block returns or throws.
                val scope = if (active == null) {
                    ux2.a(reporter, event, emptyList(), sinks)
                } else {
                    hh3.a(event, emptyList(), true)
                }
                scope.use {
                    var instance: Any? = null
                    // The inner catch takes only Exception from the lookup, logs it and leaves
                    // instance null, so the outer catch sees Errors and whatever the xh3 calls
                    // throw.
                    try {
                        try {
                            val flags = initializer.d
                            // When the Boolean for the integration key is false, no lookup runs
                            // and the block yields null.
                            if (flags.a(category, "gads:firebase_analytics_integration:enabled", true) as Boolean) {
                                // The analytics class is looked up by name so it stays optional at runtime.
                                instance = Class.forName(initializer.d.N())
                                    .getMethod("getInstance", Context::class.java)
                                    .invoke(null, initializer.a)
                            }
                        } catch (e: Exception) {
                            xh3.a(4, "Exception while getting Firebase Analytics SDK instance", e)
                        }
                        // Only an av0 instance is passed on; null or any other object is returned
                        // without that call.
                        if (instance is av0) {
                            xh3.a(instance, false)
                        }
                    } catch (e: Throwable) {
                        // scope.b sees every throwable, and PassThroughException is rethrown
                        // before scope.a runs. The checks after that run in order, so the first
                        // match decides: CancellationTimeout becomes uw0, CancellationException
                        // becomes ou0, mv0 is rethrown, anything else is wrapped in tu0.
                        scope.b(e)
                        if (e is PassThroughException) {
                            throw e
                        }
                        scope.a(e)
                        if (e is CancellationTimeout) {
                            throw uw0(e)
                        }
                        if (e is CancellationException) {
                            throw ou0(e)
                        }
                        if (e is mv0) {
                            throw e
                        }
                        throw tu0(e)
                    }
                    instance
                }
            }
            // Branches 13 and 14 share the prefix from base and differ only in suffix.
            13 -> (target as CacheKeys).base.prefix() + ".amazon.tokens"
            14 -> (target as CacheKeys).base.prefix() + ".subscriberAttributes"
            15 -> {
                val level = LogLevel.VERBOSE
                val handler = Logger.handler
                // The message is logged only when the configured level is VERBOSE or lower; the
                // file is deleted either way.
                if (LogConfig.level <= level) {
                    handler.log(
                        "[Purchases] - " + level.name,
                        "Diagnostics collection disabled. Deleting the diagnostics file.",
                    )
                }
                ((target as DiagnosticsTracker).fileHelper as DiagnosticsFile).deleteFile()
                Unit
            }
            16 -> {
                val store = (target as PrefsHolder).store
                // Holding the store's monitor keeps other code locking it from interleaving. Only
                // keys starting with keyPrefix are removed, gathered in one editor and applied
                // once, so other entries survive.
                synchronized(store) {
                    val editor = store.preferences.edit()
                    for (key in store.preferences.all.keys) {
                        if (key != null && key.startsWith(store.keyPrefix)) {
                            editor.remove(key)
                        }
                    }
                    editor.apply()
                }
                Unit
            }
            17 -> {
                val version = target as Version
                // Packs major, minor and patch into consecutive 32-bit slots, major highest: 1.2.3
                // gives 1·2^64 + 2·2^32 + 3, so with non-negative parts the numbers order versions
                // by major, then minor, then patch.
                BigInteger.valueOf(version.major.toLong()).shiftLeft(32)
                    .or(BigInteger.valueOf(version.minor.toLong())).shiftLeft(32)
                    .or(BigInteger.valueOf(version.patch.toLong()))
            }
            18 -> {
                val raw = (target as PayloadMessage).payload
                // A blank payload and one that fails to parse both end as an empty JSONObject, and
                // only the parse failure is logged; a parsed object returns from invoke directly.
                val text = if (raw.isBlank()) null else raw
                if (text != null) {
                    var json: JSONObject? = null
                    try {
                        json = JSONObject(text)
                    } catch (e: JSONException) {
                        Logger.handler.error("Failed to parse payload as JSON: $text", e)
                    }
                    if (json != null) {
                        return json
                    }
                }
                JSONObject()
            }
            19 -> {
                val cacheDir = ((target as c_2).a as Context).cacheDir
                // Null when the context reports no cache directory; the folder itself is not
                // created here.
                if (cacheDir != null) File(cacheDir, "rc_paywall_fonts") else null
            }
            20 -> {
                val config = target as HashedConfig
                // The hash covers the UTF-8 bytes of the normalized encoded text, so any change
                // there changes it; the 32 SHA-256 bytes are each turned to text by byteTransform
                // and joined with no separator.
                val text = HashedConfig.normalize(
                    TreeEncoding.encode(JsonConfig.format, config.values, ConfigSerializers.mapSerializer),
                ).toString()
                val digest = MessageDigest.getInstance("SHA-256")
                val hash = digest.digest(text.toByteArray(Charsets.UTF_8))
                hash.joinToString(separator = "", transform = HashFormat.byteTransform)
            }
            21 -> {
                val lock = FileStore.activeFilesLock
                val file = target as File
                // activeFiles is changed only under activeFilesLock here, and removal goes by
                // absolute path, so an entry stored under another path form stays.
                synchronized(lock) {
                    FileStore.activeFiles.remove(file.absolutePath)
                }
                Unit
            }
            22 -> {
                (target as Disposable).dispose()
                Unit
            }
            23 -> {
                val listener = target as CustomerInfoListener
                // Builds a placeholder customer info for the preview-mode user id: an empty
                // StateMap marked NOT_REQUESTED, empty subscriptions and non_subscriptions in its
                // JSON and the current time, then hands it straight to the listener.
                val now = Date()
                val states = StateMap(emptyMap(), RequestState.NOT_REQUESTED)
                val json = JSONObject()
                val subscriber = JSONObject()
                subscriber.put("subscriptions", JSONObject())
                subscriber.put("non_subscriptions", JSONObject())
                json.put("subscriber", subscriber)
                val extras = CustomerExtras.empty()
                listener.onReceived(
                    CustomerInfo(
                        states,
                        emptyMap(),
                        emptyMap(),
                        now,
                        3,
                        now,
                        "\$RC_PREVIEW_MODE_USER",
                        null,
                        null,
                        json,
                        extras,
                        true,
                        emptySet(),
                    ),
                )
                Unit
            }
            // A null target skips the callback; the branch still returns Unit.
            24 -> {
                (target as ((EmptyResult) -> Any?)?)?.invoke(EmptyResult)
                Unit
            }
            25 -> {
                val file = (target as FileSupplier).invoke() as File
                // Only the extension preferences_pb is accepted, and the file comes back as its
                // absolute file; any other extension goes to Failures.fail, and the branch yields
                // null if that call returns.
                if (file.extension == "preferences_pb") {
                    file.absoluteFile
                } else {
                    Failures.fail(
                        file,
                        " does not match required extension for Preferences file: preferences_pb",
                        "File extension for file: ",
                    )
                    null
                }
            }
            26 -> {
                val holder = target as TripleHolder
                val cacheDir = (holder.second as Application).cacheDir
                val dirName = holder.third as String
                val dir = File(cacheDir, dirName)
                // Missing directories, parents included, are created; an existing one is returned
                // as it is.
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                dir
            }
            else -> ByteWrapper(target as ByteArray)
        }
    }
}
