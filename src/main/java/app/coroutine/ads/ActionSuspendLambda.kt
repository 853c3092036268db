/*
 * Runs one of many small ad actions as a single suspend function object, choosing the branch by
 * the case index fixed at construction. Each branch casts firstArg, secondArg and sometimes the
 * invoke receiver to the types it expects, then hands off to a collaborator such as a loader, web
 * view, session controller or request client. The secondary constructors fix the index and the
 * argument order for their case, so callers cannot mismatch them. Most branches return Unit; cases
 * 7, 8 and 22 return the delegated result. Values of the wrong type for the chosen case fail with
 * ClassCastException only when invoke runs.
 */
package app.coroutine.ads

import ads_mobile_sdk.AdAction
import ads_mobile_sdk.AdComponent
import ads_mobile_sdk.AdContainer
import ads_mobile_sdk.AdLoadController
import ads_mobile_sdk.AdLoadException
import ads_mobile_sdk.AdViewPresenter
import ads_mobile_sdk.AdWebView
import ads_mobile_sdk.ClickEvent
import ads_mobile_sdk.CompletionListener
import ads_mobile_sdk.DebugSettings
import ads_mobile_sdk.ErrorEvent
import ads_mobile_sdk.FailureOutcome
import ads_mobile_sdk.FlagCodecs
import ads_mobile_sdk.FlagSource
import ads_mobile_sdk.FlagStore
import ads_mobile_sdk.FlowForwarder
import ads_mobile_sdk.HttpRequest
import ads_mobile_sdk.HttpResponse
import ads_mobile_sdk.LayoutBinder
import ads_mobile_sdk.LinkHandler
import ads_mobile_sdk.LoadedContentSource
import ads_mobile_sdk.MediationShowListener
import ads_mobile_sdk.OmidSessionAction
import ads_mobile_sdk.OmidSessionController
import ads_mobile_sdk.PeriodicRefresher
import ads_mobile_sdk.PingSender
import ads_mobile_sdk.ProfileLoadLambda
import ads_mobile_sdk.RenderOptions
import ads_mobile_sdk.RequestExecutor
import ads_mobile_sdk.RequestMapper
import ads_mobile_sdk.RequestRunner
import ads_mobile_sdk.RequestSink
import ads_mobile_sdk.RequestSubmitter
import ads_mobile_sdk.SdkLog
import ads_mobile_sdk.SdkLogger
import ads_mobile_sdk.SettingsSource
import ads_mobile_sdk.SignalBundle
import ads_mobile_sdk.SignalPipeline
import ads_mobile_sdk.StoreUpdater
import ads_mobile_sdk.SuccessOutcome
import ads_mobile_sdk.WebConsoleClient
import ads_mobile_sdk.WebViewBridge
import ads_mobile_sdk.WebViewProfileManager
import ads_mobile_sdk.WebViewReleaser
import adapi.AdapterError
import adapi.LinkTarget
import adapi.SdkError
import adapi.SettingsUpdate
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.widget.RelativeLayout
import androidx.webkit.Profile
import androidx.webkit.WebViewFeature
import com.google.android.gms.ads.AdError
import common.AdContent
import common.ContentHandler
import common.DeferredDestroy
import common.Outcome
import common.TimeoutLambda
import common.UpdateLambda
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import loading.LoadTask
import requests.AdRequest
import requests.RequestParams
import results.ResultHandler

/**
 * Suspend lambdas selected by [caseIndex]; [firstArg] and [secondArg] are the captured values.
 */
public class ActionSuspendLambda(
    public var firstArg: Any?,
    public val secondArg: Any?,
    public val caseIndex: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves firstArg null, so it suits only cases that read secondArg or the receiver alone, such
     * as 13, 16, 22, 27 and 28.
     */
    public constructor(secondArg: Any?, caseIndex: Int) : this(null, secondArg, caseIndex)

    /**
     * Case 23 joins the component's initJob before running block, so block starts only after that
     * job has completed.
     */
    public constructor(component: AdComponent, block: suspend () -> Any?) : this(component, block, 23)

    /**
     * Case 1 awaits the deferred only to wait for it and ignores its value; if the deferred
     * failed, await rethrows and action does not run.
     */
    public constructor(deferred: Deferred<*>, action: () -> Any?) : this(deferred, action, 1)

    /**
     * Case 19 accepts a null handler, and then the outcome is dropped; the outcome must still be a
     * SuccessOutcome.
     */
    public constructor(handler: ContentHandler?, outcome: Outcome) : this(handler, outcome, 19)

    /**
     * The arguments are swapped so the manager lands in firstArg and the profile in secondArg, as
     * case 25 reads them.
     */
    public constructor(profile: Profile, manager: WebViewProfileManager) : this(manager, profile, 25)

    /**
     * Unchecked casts are needed for generic and function-typed arguments such as SharedFlow<Any?>
     * and suspend () -> Any?.
     */
    @Suppress("UNCHECKED_CAST")
    public override suspend fun invoke(receiver: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // The task runs on the caller's dispatcher, and only the handoff to the handler
                // moves to Main; the withContext result is discarded and Unit is returned.
                val result = (firstArg as LoadTask).invoke() as TaskResult
                withContext(Dispatchers.Main, DispatchSuspendLambda(secondArg as ResultHandler, result, 0))
            }
            1 -> {
                (firstArg as Deferred<*>).await()
                (secondArg as () -> Any?).invoke()
            }
            2 -> (firstArg as LayoutBinder).bind(secondArg as RelativeLayout)
            // Cases 3 and 6 report to the ad loader with the same ErrorEvent code, one for a load
            // exception and one for a cancellation.
            3 -> (firstArg as AdLoadController).adLoader.dispatch(ErrorEvent(secondArg as AdLoadException, 17), null)
            4 -> {
                val message = secondArg as ConsoleMessage
                // Without debug settings the console message is dropped silently.
                val settings = (firstArg as WebConsoleClient).debugSettings ?: return Unit
                if (settings.isConsoleLoggingEnabled()) {
                    val text = message.message()
                    if (text != null) {
                        // The text is cut to its first 1000 characters before the line number and
                        // source are appended, so a 1500-character message keeps 1000.
                        val line = text.take(1000) + " -- From line " + message.lineNumber() + " of " + message.sourceId()
                        // Levels other than LOG, WARNING and ERROR, such as TIP or DEBUG, fall
                        // back to info through the single-argument overload.
                        when (message.messageLevel()) {
                            ConsoleMessage.MessageLevel.LOG -> SdkLog.info(line, null)
                            ConsoleMessage.MessageLevel.WARNING -> SdkLog.warning(line, null)
                            ConsoleMessage.MessageLevel.ERROR -> SdkLog.error(line, null)
                            else -> SdkLog.info(line)
                        }
                    }
                }
            }
            5 -> (firstArg as StoreUpdater).update(secondArg as Set<*>)
            6 -> (firstArg as AdLoadController).adLoader.dispatch(ErrorEvent(secondArg as CancellationException, 17), null)
            // Returns the executor's load result for the mapped request, so callers of this case
            // receive a value rather than Unit.
            7 -> return (firstArg as RequestExecutor).load(RequestMapper.toRequest(secondArg as RequestParams), false)
            8 -> {
                val outcome = (firstArg as RequestRunner).client.execute(secondArg as HttpRequest)
                // Gives the decoded body on success, or null when execution failed or the response
                // has no body.
                return when (outcome) {
                    is SuccessOutcome -> (outcome.value as HttpResponse).body?.decode()
                    is FailureOutcome -> null
                }
            }
            9 -> {
                val presenter = firstArg as AdViewPresenter
                // Only whether a container was given is passed on, never the container itself.
                val hasContainer = (secondArg as ViewGroup?) != null
                val state = presenter.state
                // A reload happens only with an attached view and mode 6; a missing current URL
                // also means nothing is loaded.
                if (state.attachedView != null && state.mode == 6) {
                    val url = presenter.urlSource.currentUrl()
                    if (url != null) {
                        presenter.loader.load(url, hasContainer)
                    }
                }
            }
            10 -> (firstArg as LinkHandler).open((secondArg as LinkTarget).url, null)
            11 -> (firstArg as AdContainer).interactions.perform(secondArg as ClickEvent, AdAction.CLOSE_AD)
            12 -> {
                val bridge = firstArg as WebViewBridge
                // The string goes to the bridge's executor together with the bridge's own web
                // view.
                bridge.executor.execute(bridge.webView, secondArg as String)
            }
            13 -> {
                val controller = secondArg as OmidSessionController
                val pendingTasks = controller.pendingTasks
                // While other work is pending, the teardown is queued instead of run now.
                if (pendingTasks.hasPending()) {
                    pendingTasks.enqueue(DeferredDestroy(controller))
                    return Unit
                }
                // Without an OMID session the web view is destroyed at once, with no delay.
                val omidSession = controller.omidSession
                if (omidSession == null) {
                    controller.webViewHolder.webView.destroy()
                    return Unit
                }
                val errorReporter = controller.components.errorReporter
                val finishAction = OmidSessionAction(omidSession, 0)
                // A failure to finish the session is reported, and teardown continues so the web
                // view is still destroyed.
                try {
                    finishAction.invoke()
                } catch (e: Exception) {
                    errorReporter.report("FinishOmidSession", e)
                }
                // The session is cleared before the delay, so a repeat of this case during the
                // wait takes the immediate-destroy path unless other work is pending.
                controller.omidSession = null
                val flags: FlagSource = controller.flags as FlagStore
                // The delay comes from a flag, with 2 seconds passed as the default.
                val destroyDelay = flags.get(
                    FlagCodecs.duration,
                    "gads:omid:destroy_webview_delay",
                    2.toDuration(DurationUnit.SECONDS)
                ) as Duration
                // If the coroutine is cancelled during this delay, delay throws and the web view
                // is not destroyed here.
                delay(destroyDelay)
                controller.webViewHolder.webView.destroy()
            }
            14 -> {
                val error = secondArg as AdError
                (firstArg as MediationShowListener).eventListener.onAdFailedToShow(
                    SdkError(4, "Error occurred to show a mediation Ad.",
                        AdapterError(error.code, error.message, error.domain))
                )
            }
            15 -> (firstArg as ContentHandler).handle((secondArg as LoadedContentSource).content as AdContent)
            16 -> {
                val manager = secondArg as WebViewProfileManager
                // Without MULTI_PROFILE support the branch only logs, and the manager's profile is
                // left unchanged.
                if (!WebViewFeature.isFeatureSupported(WebViewFeature.MULTI_PROFILE)) {
                    SdkLogger.log(6, "MultiProfile is not supported", null)
                } else {
                    val profileName = if (manager.useDedicatedProfile.value) "GMA_WEBVIEW_PROFILE" else "Default"
                    // The profile is loaded inside the manager's profileContext, and the result
                    // replaces manager.profile.
                    manager.profile = withContext(manager.profileContext, ProfileLoadLambda(manager, profileName, 0))
                }
            }
            17 -> (firstArg as AdContainer).interactions.register(secondArg as View)
            18 -> {
                // A malformed string makes the URL constructor throw before any fetch; a failed
                // fetch is ignored.
                val outcome = (firstArg as PingSender).client.fetch(URL(secondArg as String))
                // A successful fetch must carry an HttpResponse; its content is not used.
                if (outcome is SuccessOutcome) {
                    outcome.value as HttpResponse
                }
            }
            19 -> (firstArg as ContentHandler?)?.handle((secondArg as SuccessOutcome).value as AdContent)
            20 -> {
                // If the awaited web view or its bridge is null, the render settings are not
                // applied.
                val webView = (firstArg as Deferred<*>).await() as AdWebView?
                webView?.bridge()?.renderSettings = (secondArg as RenderOptions).settings
            }
            21 -> {
                val settings = (firstArg as AdComponent).debugSettingsProvider.get() as DebugSettings
                // The update is applied to the debug settings tagged with the API source.
                settings.update(SettingsSource.API, secondArg as SettingsUpdate)
            }
            22 -> {
                val pipeline = secondArg as SignalPipeline
                val consumer = pipeline.consumer
                val outcome = pipeline.producer.produce()
                // A failure from the producer is returned unchanged; on success the bundle goes to
                // the consumer and the consumer's result is returned.
                return if (outcome is FailureOutcome) {
                    outcome
                } else {
                    consumer.consume((outcome as SuccessOutcome).value as SignalBundle)
                }
            }
            23 -> {
                (firstArg as AdComponent).initJob.join()
                (secondArg as suspend () -> Any?).invoke()
            }
            // Collecting a SharedFlow never completes normally, so this branch suspends until its
            // coroutine is cancelled.
            24 -> (firstArg as SharedFlow<Any?>).collect(FlowForwarder(secondArg as wh.j1_2, 0))
            25 -> (firstArg as WebViewProfileManager).applyProfile(secondArg as Profile)
            26 -> {
                val submitter = firstArg as RequestSubmitter
                val request = secondArg as q8.r_2?
                suspendCancellableCoroutine<Any?> { continuation ->
                    val completed = AtomicBoolean(false)
                    val listener = CompletionListener(completed, continuation)
                    // Submissions are serialized by locking the manager instance that the
                    // submitter holds.
                    synchronized(submitter.manager.value) {
                        val manager = submitter.manager.value
                        // A null request becomes an empty list rather than being skipped.
                        val requests = listOfNotNull(request)
                        val service = (manager as q8.k).c.zza() as q8.f_2
                        service.b.a(com.google.android.gms.common.api.internal.f0_2(14, service, requests, listener, false))
                    }
                }
            }
            // The sink comes from the invoke receiver, not from firstArg.
            27 -> (receiver as RequestSink).send(secondArg as AdRequest)
            28 -> {
                val scope = receiver as CoroutineScope
                val refresher = secondArg as PeriodicRefresher
                // Waits for either the interval or an update, then refreshes, until the scope is cancelled.
                while (scope.isActive) {
                    select<Any?> {
                        // The interval is re-read on every pass and converted to whole
                        // milliseconds, so 1.5 seconds waits 1500 ms; whichever clause fires first
                        // ends the select.
                        onTimeout(refresher.interval().inWholeMilliseconds, TimeoutLambda(1, 0))
                        refresher.updates.updateClause().invoke(UpdateLambda(2, 1))
                    }
                    // Refresh runs after either a timeout or an update, then the loop checks the
                    // scope again.
                    refresher.refresh()
                }
            }
            else -> (firstArg as WebViewReleaser).pool.release(secondArg as AdWebView)
        }
        return Unit
    }
}
