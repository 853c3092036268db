/*
 * Runs one of six suspendable task bodies chosen by caseIndex, casting firstArg and secondArg to
 * the types that body needs. Three cases wrap secondArg in ge1 with a distinct int and pass it to
 * one call on firstArg. Case 1 reads the WebView default user agent inside a trace, maps failures
 * to SDK error types, and then launches follow-up work on the scope in secondArg. The last two
 * cases write to SharedPreferences. One stores serialized resume data, and the other removes a
 * task's entry from a JSON status map under a write lock.
 */
package downloads

import ads_mobile_sdk.dt2
import ads_mobile_sdk.eq2
import ads_mobile_sdk.fw0
import ads_mobile_sdk.ge1
import ads_mobile_sdk.hh3
import ads_mobile_sdk.ih1
import ads_mobile_sdk.im3
import ads_mobile_sdk.jp2
import ads_mobile_sdk.kh3
import ads_mobile_sdk.mv0
import ads_mobile_sdk.on2
import ads_mobile_sdk.ou0
import ads_mobile_sdk.rg3
import ads_mobile_sdk.s8_2
import ads_mobile_sdk.tu0
import ads_mobile_sdk.uw0
import ads_mobile_sdk.ux2
import ads_mobile_sdk.xn2

import android.content.SharedPreferences
import android.util.Log
import android.webkit.WebSettings

import app.core.t2_2

import java.util.concurrent.CancellationException

import kotlin.concurrent.write
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

import ads.signals.b3_2
import ads.signals.g3_2
import ads.signals.x1_2
import ads.signals.x3_2

/**
 * Suspendable task bodies sharing one class; [caseIndex] selects the body,
 * [firstArg] and [secondArg] are the values it works on.
 */
class DownloadTaskLambda(
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val caseIndex: Int
) : suspend () -> Any? {

    /**
     * Every branch yields a value: Unit for the side-effect cases and the user-agent string for
     * case 1.
     */
    override suspend fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                (firstArg as on2).a(ge1(secondArg, 2))
                Unit
            }
            1 -> {
                val adsComponent = firstArg as im3
                val defaultUserAgent: String = try {
                    val rootTraceCreator = adsComponent.f
                    val traceName = fw0.CUI_NAME_WEBVIEW_USER_AGENT
                    val traceTags = emptyList<Nothing>()
                    val traceExtras = kh3(eq2(), ih1(), dt2(), s8_2())
                    // When hh3.b().a is null, ux2.a makes the trace from the component's root
                    // creator; otherwise hh3.a builds it from the same name and tags.
                    val trace: rg3 = if (hh3.b().a == null) {
                        ux2.a(rootTraceCreator, traceName, traceTags, traceExtras)
                    } else {
                        hh3.a(traceName, traceTags, true)
                    }
                    // Through use, the trace is closed whether the lookup returns or throws.
                    trace.use {
                        try {
                            WebSettings.getDefaultUserAgent(adsComponent.a)
                        } catch (e: Throwable) {
                            // Every failure is first reported to trace.b. A t2_2 then propagates
                            // unchanged, skipping trace.a and the wrapping below.
                            trace.b(e)
                            if (e is t2_2) {
                                throw e
                            }
                            // TimeoutCancellationException is a subclass of CancellationException,
                            // so it must be tested first or it would be wrapped as ou0 instead of
                            // uw0. An mv0 passes through unwrapped.
                            trace.a(e)
                            // Wrap the failure in the matching SDK error type
                            when (e) {
                                is TimeoutCancellationException -> throw uw0(e)
                                is CancellationException -> throw ou0(e)
                                is mv0 -> throw e
                                else -> throw tu0(e)
                            }
                        }
                    }
                } finally {
                    // Runs after both success and failure, so adsComponent.i.R() is called once
                    // for every run of this case.
                    adsComponent.i.R()
                }
                // Reached only when the lookup succeeded, because any exception above leaves
                // before the coroutine is launched.
                val scope = secondArg as CoroutineScope
                val onUserAgentLoaded = gd.j_2(adsComponent, defaultUserAgent, null)
                @Suppress("UNCHECKED_CAST")
                val block = y0.c_2(onUserAgentLoaded, null, 1) as suspend CoroutineScope.() -> Unit
                // launch returns at once, so the block runs on the caller's scope without delaying
                // the return of defaultUserAgent.
                scope.launch(EmptyCoroutineContext, block = block)
                defaultUserAgent
            }
            2 -> {
                (firstArg as jp2).a(ge1(secondArg, 0))
                Unit
            }
            3 -> {
                (firstArg as xn2).a(ge1(secondArg, 1))
                Unit
            }
            4 -> {
                Log.d(
                    "TaskRunner",
                    "Could not post resume data -> storing locally"
                )
                // Serializes the whole b3_2 with its generated serializer through the shared
                // x1_2.a Json. It then hands the result to x3_2.n, with resumeData.a.a as the map
                // key and secondArg as the preferences.
                val resumeData = firstArg as b3_2
                val key = resumeData.a.a
                val json = x1_2.a
                x3_2.n(
                    "com.bbflight.background_downloader.resumeDataMap.v2",
                    key,
                    json.encodeToString(b3_2.Companion.serializer(), resumeData),
                    secondArg as SharedPreferences
                )
                Unit
            }
            else -> {
                val taskId = (firstArg as g3_2).a
                val sharedPreferences = secondArg as SharedPreferences
                // Holding the write lock makes the read, removal and write-back one step for other
                // holders of s3.f0_2.w, so concurrent edits to the map are not lost.
                s3.f0_2.w.write {
                    // A missing preference yields "{}", which decodes to an empty map, so nothing
                    // is removed or written.
                    val stored = sharedPreferences.getString(
                        "com.bbflight.background_downloader.statusUpdateMap.v2",
                        "{}"
                    )!!
                    val json = x1_2.a
                    val map = json.decodeFromString<MutableMap<String, String>>(stored)
                    // Writes back only when taskId was present. For example, {"t1":"a","t2":"b"}
                    // with taskId t1 is saved as {"t2":"b"}, while an unknown id leaves the stored
                    // map untouched.
                    if (map.remove(taskId) != null) {
                        val edit = sharedPreferences.edit()
                        edit.putString(
                            "com.bbflight.background_downloader.statusUpdateMap.v2",
                            json.encodeToString<MutableMap<String, String>>(map)
                        )
                        // apply updates the in-memory preferences at once and persists them to
                        // disk asynchronously.
                        edit.apply()
                    }
                }
                Unit
            }
        }
    }
}
