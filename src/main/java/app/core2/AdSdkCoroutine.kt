/*
 * Runs one of seven suspend actions chosen by variant, casting first, second and third to the
 * types that branch expects; a wrong argument throws ClassCastException. The secondary constructor
 * builds variant 1 from an ad client and a URI. Variant 1 adds attribution reporting parameters to
 * an ad URI. Variant 2 registers the container's non-webview children, then sends onSdkLoaded.
 * Variant 5 sets a view handler on a renderer, and the other variants forward to other calls.
 */
package app.core2

import actions.ActionLambda
import ads_mobile_sdk.bv0
import ads_mobile_sdk.cy0
import ads_mobile_sdk.dl
import ads_mobile_sdk.f72
import ads_mobile_sdk.fo
import ads_mobile_sdk.fs0
import ads_mobile_sdk.gj1
import ads_mobile_sdk.hv0
import ads_mobile_sdk.kh1
import ads_mobile_sdk.oa
import ads_mobile_sdk.q6_2
import ads_mobile_sdk.r62
import ads_mobile_sdk.sb_2
import ads_mobile_sdk.sy0
import ads_mobile_sdk.uo2
import ads_mobile_sdk.vz
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import common.InstanceSupplier
import common.Outcome
import flows.FlowLambda
import java.util.Random
import modes.RunMode
import payloads.EventPayload
import tasks.TaskInput
import tasks.TaskLambda
import views.ViewConfig

public class AdSdkCoroutine(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val variant: Int
) : suspend () -> Any? {

    /**
     * Variant 1 never reads first, so it is left null.
     */
    constructor(adClient: dl, uri: Uri) : this(null, adClient, uri, 1)

    override suspend fun invoke(): Any? {
        when (variant) {
            0 -> {
                val input = third as TaskInput
                return (first as RequestRunner).run(second as String, input, RunMode.MANUAL, FlowLambda(input, null, 14))
            }
            // Adds attribution reporting parameters to the URI and registers the source when asked to.
            1 -> {
                val flagSource = fo.`a$24`
                val adClient = second as dl
                val uri = third as Uri
                // Only an ase value of exactly "3" goes on. A missing parameter gives null, which
                // never equals "3", so the URI comes back unchanged.
                if (!uri.getQueryParameter("ase").equals("3", ignoreCase = false)) {
                    return uri
                }
                val builder = uri.buildUpon()
                // A new non-negative random number below Int.MAX_VALUE is drawn on each call, so
                // two rewrites of the same URI differ.
                val debugKey = Random().nextInt(Int.MAX_VALUE).toString()
                builder.appendQueryParameter(adClient.e.a(flagSource, "gads:debug_key_param_for_ara", "uk") as String, debugKey)
                val event = adClient.b.a
                // With no event, source registration is skipped and the returned URI carries the
                // value "11" under the parameter named by gads:nis_param_for_ara.
                if (event == null) {
                    return builder.appendQueryParameter(adClient.e.a(flagSource, "gads:nis_param_for_ara", "nis") as String, "11")
                        .build()
                }
                // This copy starts from the debug-key URI. asr and the registration host therefore
                // affect only the request given to vz.a, while builder keeps just the debug key.
                val registrationBuilder = builder.build().buildUpon()
                registrationBuilder.appendQueryParameter("asr", "1")
                registrationBuilder.appendQueryParameter(adClient.e.a(flagSource, "gads:nis_param_for_ara", "nis") as String, "12")
                // When asrd is exactly "1", only the host of the registration URI is replaced;
                // path and query stay.
                if (uri.getQueryParameter("asrd").equals("1", ignoreCase = false)) {
                    registrationBuilder.authority(
                        adClient.e.a(flagSource, "gads:source_registration_domain_for_ara", "www.googleadservices.com") as String
                    )
                }
                // A null outcome returns the original uri, without the debug key. hv0 appends
                // "12", bv0 appends "10" or "9", and any other outcome appends "9".
                val outcome = vz.a(adClient.c, registrationBuilder.build(), event) as Outcome?
                return when (outcome) {
                    null -> uri
                    is hv0 -> builder.appendQueryParameter(adClient.e.a(flagSource, "gads:nis_param_for_ara", "nis") as String, "12")
                        .build()
                    is bv0 -> {
                        // The failure is handed to adClient.f.a before the value to append is
                        // chosen.
                        adClient.f.a("AttributionReportingManager.handleRegisterSource", outcome.c)
                        if (outcome.c is IllegalStateException) {
                            builder.appendQueryParameter(adClient.e.a(flagSource, "gads:nis_param_for_ara", "nis") as String, "10")
                                .build()
                        } else {
                            builder.appendQueryParameter(adClient.e.a(flagSource, "gads:nis_param_for_ara", "nis") as String, "9")
                                .build()
                        }
                    }
                    else -> builder.appendQueryParameter(adClient.e.a(flagSource, "gads:nis_param_for_ara", "nis") as String, "9")
                        .build()
                }
            }
            // Registers every child except the web view as a friendly obstruction, then signals the SDK load.
            2 -> {
                val container = first as sy0
                val webView = container.a
                val obstructions = ArrayList<View>()
                for (index in 0 until container.childCount) {
                    val child = container.getChildAt(index)
                    if (child != webView) {
                        obstructions.add(child)
                    }
                }
                val adSession = second as f72
                val session = third as gj1
                for (view in obstructions) {
                    val service = adSession.c
                    val reporter = service.f
                    val addObstruction = ActionLambda(session, view, fs0.OTHER, 5)
                    // Each failure is reported and swallowed, so one bad view stops neither the
                    // remaining views nor the onSdkLoaded call.
                    try {
                        addObstruction.invoke()
                    } catch (e: Exception) {
                        reporter.a("AddFriendlyObstructionToJavaScriptSessionService", e)
                    }
                }
                // Sent only after every collected view has been tried.
                webView.a(EventPayload(), "onSdkLoaded")
                return Unit
            }
            3 -> return sb_2.a(first as sb_2, second as String, third as oa)
            4 -> {
                val adSession = (first as r62).g
                return f72.a(adSession, second as View, third as fs0)
            }
            5 -> {
                val consentHost = first as com.google.android.gms.internal.consent_sdk.z_2
                val renderer = (consentHost.j as InstanceSupplier).get() as uo2
                val handler = kh1(second as ViewConfig, TaskLambda(consentHost, null, 15))
                // Both renderer fields are set before renderer.a(handler) runs.
                renderer.A = third as ViewGroup
                renderer.x = handler
                renderer.a(handler)
                return Unit
            }
            else -> {
                (first as suspend (cy0, q6_2) -> Any?).invoke(second as cy0, third as q6_2)
                return Unit
            }
        }
    }
}
