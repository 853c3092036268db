/*
 * Runs one of several coroutine bodies from a single suspend-lambda class, with caseId selecting
 * the body. The bodies cover a worker's foreground update, listener callbacks, adapter
 * initialization, ad loading with a video-flag scan, delayed consent handling, listing unfinished
 * background-download tasks, polling a task runner, finishing a job service, remote
 * fetch-and-decode, applying remote config, table observation and flow collection. Constructors
 * place captured values into four untyped slots. create copies those slots into a fresh instance
 * bound to a new completion, and invoke runs that copy's invokeSuspend. invokeSuspend is a
 * resumable state machine: before each suspending call it sets label to the next resume point and
 * saves in the slots whatever is needed after resuming.
 */
package app.coroutines

import ads_mobile_sdk.av0
import ads_mobile_sdk.bk1
import ads_mobile_sdk.bw2
import ads_mobile_sdk.cy0
import ads_mobile_sdk.fo
import ads_mobile_sdk.fw0
import ads_mobile_sdk.gr0
import ads_mobile_sdk.hh3
import ads_mobile_sdk.iq3
import ads_mobile_sdk.it1
import ads_mobile_sdk.kn
import ads_mobile_sdk.mv0
import ads_mobile_sdk.on2
import ads_mobile_sdk.ou0
import ads_mobile_sdk.rg3
import ads_mobile_sdk.sb_2
import ads_mobile_sdk.sy0
import ads_mobile_sdk.tu0
import ads_mobile_sdk.ue1
import ads_mobile_sdk.uw0
import ads_mobile_sdk.ux2
import ads_mobile_sdk.ve2
import ads_mobile_sdk.vz
import ads_mobile_sdk.wt1
import ads_mobile_sdk.xu0
import ads_mobile_sdk.yq3
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.fragment.app.e0
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.core.i8_2
import app.core.o2_2
import app.core.o8_2
import app.core.oc_2
import app.core.t2_2
import app.core.w4_2
import com.bbflight.background_downloader.UIDTJobService
import com.google.common.util.concurrent.ListenableFuture
import e8.d0_2
import e8.h0
import app.coroutines.o_2
import app.coroutines.p_2
import app.coroutines.q_2
import app.user.merge.j0
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import pb.m0_2
import ads.signals.g3_2
import ads.signals.h1
import ads.signals.h4
import ads.signals.k4_2
import ads.signals.l2_2
import ads.signals.r4_2
import ads.signals.x1_2
import sb.g0_2
import sb.k0_2
import sb.q0_2
import th.u_2
import vg.x_2
import wg.s_2
import wh.f2_2
import wh.t_2
import y2.v_2
import y2.w_2

/**
 * Suspend lambda that runs one of several coroutine bodies, selected by [caseId].
 * The four slots and [label] hold that body's captured values and resume state.
 */
class SuspendWorkLambda : bh.i_2, jh.p_2<Any?, Any?, Any?> {

    /**
     * Set once by a constructor and read by create, invoke and invokeSuspend to pick the body; any
     * value outside 0 to 18 falls to the final branch, which expects the flow-collecting slot
     * layout.
     */
    val caseId: Int
    /**
     * Meaning depends on caseId. Some bodies also reuse this slot to carry a local across a
     * suspension, and cases 4, 18 and the final branch set it back to null after use.
     */
    var first: Any? = null
    /**
     * Per-case slot; case 9 stores the profile holder here while waiting on its mutex and clears
     * it before the dispatched block runs.
     */
    var second: Any? = null
    /**
     * Per-case slot; case 2 keeps no value here until it stores the listener for its resume path.
     */
    var third: Any? = null
    /**
     * Per-case slot; cases 2 and 4 read their post-resume values from here.
     */
    var fourth: Any? = null
    /**
     * Resume point of the state machine: 0 on the first run, then set just before each suspending
     * call; a value a body does not expect leads to the "resume before invoke" path. Case 16
     * stores its generation here instead.
     */
    var label: Int = 0

    // Case 16 never suspends, so its config generation is kept in [label].
    constructor(
        response: m0_2,
        client: g0_2,
        generation: Int,
        target: sb.l_2,
        fetchedAt: Date,
        completion: zg.c_2<*>?
    ) : super(2, completion as zg.c_2<Any?>?) {
        caseId = 16
        first = response
        second = client
        // create passes label back to this constructor as the generation, so a copy keeps the same
        // generation.
        label = generation
        third = target
        fourth = fetchedAt
    }

    /**
     * Four-slot form; create uses it for cases 0, 3, 10, 14, 15 and 17, and the slots keep
     * argument order.
     */
    constructor(a: Any?, b: Any?, c: Any?, d: Any?, completion: zg.c_2<*>?, caseId: Int) :
        super(2, completion as zg.c_2<Any?>?) {
        this.caseId = caseId
        first = a
        second = b
        third = c
        fourth = d
    }

    /**
     * Leaves first empty; create uses this form for cases 6, 13 and 18 and then fills first with
     * the receiver value.
     */
    constructor(b: Any?, c: Any?, d: Any?, completion: zg.c_2<*>?, caseId: Int) :
        super(2, completion as zg.c_2<Any?>?) {
        this.caseId = caseId
        second = b
        third = c
        fourth = d
    }

    /**
     * Fills only third and fourth; create uses it for cases 4, 7 and 12, whose bodies use first
     * and second as scratch space.
     */
    constructor(c: Any?, d: Any?, completion: zg.c_2<*>?, caseId: Int) :
        super(2, completion as zg.c_2<Any?>?) {
        this.caseId = caseId
        third = c
        fourth = d
    }

    /**
     * Used for cases 1 and 8; the name in first appears only in the log line written before the
     * listener call.
     */
    constructor(listenerName: String, b: Any?, completion: zg.c_2<*>?, c: Any?, d: Any?, caseId: Int) :
        super(2, completion as zg.c_2<Any?>?) {
        this.caseId = caseId
        first = listenerName
        second = b
        third = c
        fourth = d
    }

    /**
     * Slot order differs from parameter order (delegate to first, workSpec to second, worker to
     * third, constraints to fourth), and create case 11 reads them back in that same crossed
     * order.
     */
    constructor(
        worker: ConstraintTrackingWorker,
        delegate: v_2,
        constraints: a6.c_2,
        workSpec: f3.q_2,
        completion: zg.c_2<*>?
    ) : super(2, completion as zg.c_2<Any?>?) {
        caseId = 11
        third = worker
        first = delegate
        fourth = constraints
        second = workSpec
    }

    /**
     * The block is stored as bh.i_2 and cast back to jh.q_2 in create; second is left for the
     * collector that create receives.
     */
    constructor(flow: zh.i_2<*>, block: jh.q_2<*, *, *, *>, completion: zg.c_2<*>?) :
        super(2, completion as zg.c_2<Any?>?) {
        caseId = 19
        third = flow
        fourth = block as bh.i_2
    }

    /**
     * Only fourth is filled; case 9 uses the other slots to carry its mutex and profile holder
     * across suspensions.
     */
    constructor(profiles: yq3, completion: zg.c_2<*>?) : super(2, completion as zg.c_2<Any?>?) {
        caseId = 9
        fourth = profiles
    }

    /**
     * Maps listener, initializer and adapter set to first, second and third; fourth stays empty
     * until case 2 stores the listener there.
     */
    constructor(completion: zg.c_2<*>?, listener: f8.f_2, initializer: sb_2, adapterNames: Set<*>) :
        super(2, completion as zg.c_2<Any?>?) {
        caseId = 2
        first = listener
        second = initializer
        third = adapterNames
    }

    /**
     * Loader and request go to first and second, config and holder to third and fourth, which
     * matches the reads in create case 5 and body 5.
     */
    constructor(config: ve2, holder: it1, loader: wt1, request: ca.n_2?, completion: zg.c_2<*>?) :
        super(2, completion as zg.c_2<Any?>?) {
        caseId = 5
        first = loader
        second = request
        third = config
        fourth = holder
    }

    /**
     * Builds a fresh instance from this one's slots with the given completion, so the copy starts
     * at label 0 (case 16 keeps its generation). value is stored only for cases 6, 13 and 18 (into
     * first) and for the final branch (into second); every other case ignores it.
     */
    override fun create(value: Any?, completion: zg.c_2<*>): zg.c_2<x_2> {
        when (caseId) {
            0 -> return SuspendWorkLambda(first as v_2, second as f3.q_2, third as q_2, fourth as Context, completion, 0)
            1 -> return SuspendWorkLambda(first as String, second, completion, third as av0, fourth as d0_2, 1)
            2 -> return SuspendWorkLambda(completion, first as f8.f_2, second as sb_2, third as Set<*>)
            3 -> return SuspendWorkLambda(first as kn, second as sy0, third as o2_2, fourth as cy0, completion, 3)
            4 -> return SuspendWorkLambda(third as bk1, fourth as ue1, completion, 4)
            5 -> {
                val loader = first as wt1
                val request = second as ca.n_2?
                return SuspendWorkLambda(third as ve2, fourth as it1, loader, request, completion)
            }
            // For case 6 the receiver becomes the ue1 store that body 6 reads from first.
            6 -> {
                val lambda = SuspendWorkLambda(second as String, third as String, fourth as UUID, completion, 6)
                lambda.first = value
                return lambda
            }
            7 -> return SuspendWorkLambda(third as on2, fourth as oc_2, completion, 7)
            8 -> return SuspendWorkLambda(first as String, second, completion, third as String, fourth as String, 8)
            9 -> return SuspendWorkLambda(fourth as yq3, completion)
            10 -> return SuspendWorkLambda(
                first as a6.c_2, second as f3.q_2, third as AtomicInteger, fourth as ListenableFuture<*>, completion, 10
            )
            11 -> return SuspendWorkLambda(
                third as ConstraintTrackingWorker, first as v_2, fourth as a6.c_2, second as f3.q_2, completion
            )
            12 -> return SuspendWorkLambda(third as ye.r_2, fourth as s3.f0_2, completion, 12)
            13 -> {
                val lambda = SuspendWorkLambda(second as h4, third as g3_2, fourth as t_2<*>, completion, 13)
                lambda.first = value
                return lambda
            }
            14 -> return SuspendWorkLambda(
                first as h4, second as r4_2, third as UIDTJobService, fourth as JobParameters, completion, 14
            )
            15 -> return SuspendWorkLambda(first as g0_2, second as k0_2, third as String, fourth, completion, 15)
            16 -> return SuspendWorkLambda(
                first as m0_2, second as g0_2, label, third as sb.l_2, fourth as Date, completion
            )
            17 -> return SuspendWorkLambda(first as g0_2, second as k0_2, third as Collection<*>, fourth as ad.g_2, completion, 17)
            // The receiver here is the flow collector that observeTables later emits into.
            18 -> {
                val lambda = SuspendWorkLambda(second as v1.f0_2, third as IntArray, fourth as Array<String>, completion, 18)
                lambda.first = value
                return lambda
            }
            else -> {
                // Any caseId not listed above lands here, and the receiver becomes the collector
                // kept in second.
                val lambda = SuspendWorkLambda(third as zh.i_2<*>, (fourth as bh.i_2) as jh.q_2<*, *, *, *>, completion)
                lambda.second = value
                return lambda
            }
        }
    }

    /**
     * Cases 4, 7 and 9 cast the scope and then build the copy directly, without passing it on. The
     * other cases go through create, which stores the receiver where it is needed. For case 18 the
     * caller receives the suspended marker whatever the body returned.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseId) {
            4 -> {
                p1 as wh.d0_2
                val continuation = p2 as zg.c_2<*>
                return SuspendWorkLambda(third as bk1, fourth as ue1, continuation, 4).invokeSuspend(x_2.a)
            }
            6 -> return (create(p1 as ue1, p2 as zg.c_2<*>) as SuspendWorkLambda).invokeSuspend(x_2.a)
            7 -> {
                p1 as wh.d0_2
                val continuation = p2 as zg.c_2<*>
                return SuspendWorkLambda(third as on2, fourth as oc_2, continuation, 7).invokeSuspend(x_2.a)
            }
            9 -> {
                p1 as wh.d0_2
                val continuation = p2 as zg.c_2<*>
                return SuspendWorkLambda(fourth as yq3, continuation).invokeSuspend(x_2.a)
            }
            18 -> {
                (create(p1 as zh.j_2<*>, p2 as zg.c_2<*>) as SuspendWorkLambda).invokeSuspend(x_2.a)
                return ah.a_2.COROUTINE_SUSPENDED
            }
            19 -> return (create(p1 as zh.j_2<*>, p2 as zg.c_2<*>) as SuspendWorkLambda).invokeSuspend(x_2.a)
            else -> return (create(p1 as wh.d0_2, p2 as zg.c_2<*>) as SuspendWorkLambda).invokeSuspend(x_2.a)
        }
    }

    /**
     * Each branch reads label to choose between first entry and resumption, and passes the
     * incoming result through vg.a_2.f before using it. Every suspending call returns the shared
     * suspended marker straight up, so that a later resume re-enters the same branch.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        val suspended = ah.a_2.COROUTINE_SUSPENDED
        when (caseId) {
            0 -> {
                var outcome: Any? = null
                // workSpecId is used only in the log line and in the message for missing
                // ForegroundInfo.
                val workSpecId = (second as f3.q_2).c
                val worker = first as v_2
                val state = label
                val foregroundResult: Any?
                if (state != 0) {
                    if (state != 1) {
                        if (state == 2) {
                            vg.a_2.f(result)
                            return result
                        }
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return outcome
                    }
                    vg.a_2.f(result)
                    foregroundResult = result
                } else {
                    vg.a_2.f(result)
                    val foregroundInfoAsync = worker.foregroundInfoAsync
                    label = 1
                    // label is set to 1 before the await, so a suspension resumes into the branch
                    // above with the info as result.
                    foregroundResult = z2.h0.a(foregroundInfoAsync, worker, this)
                    if (foregroundResult === suspended) return suspended
                }
                val foregroundInfo = foregroundResult as y2.n_2?
                if (foregroundInfo == null) {
                    q9.j_2.u(i8_2.m("Worker was marked important (", workSpecId, ") but did not provide ForegroundInfo"))
                    return outcome
                }
                val tag = o_2.a
                w_2.e().a(tag, "Updating notification for $workSpecId")
                val updater = third as q_2
                val appContext = fourth as Context
                val id = worker.id
                // Builds a future from updater.a.a, the name "setForegroundAsync" and a p_2 block
                // holding the updater, worker id, foreground info and context.
                val future = com.bumptech.glide.c_2.h(
                    updater.a.a, "setForegroundAsync", p_2(updater, id, foregroundInfo, appContext)
                )
                label = 2
                // Returns whatever the await gives, including the suspended marker; the label-2
                // branch then returns the resumed result.
                outcome = com.bumptech.glide.e_2.d(future, this)
                return outcome
            }
            1 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    vg.a_2.f(result)
                } else {
                    vg.a_2.f(result)
                    xu0.a
                    // The log line is written only on the first run; a resume at label 1 returns
                    // Unit without logging again.
                    i8_2.r("Invoking function [onAdFailedToLoad] on listener [", first as String, "]", null)
                    val listener = second as w4_2
                    val error = third as av0
                    val responseInfo = fourth as d0_2
                    label = 1
                    if (listener.a(error, responseInfo, this) === suspended) return suspended
                }
                return x_2.a
            }
            2 -> {
                val state = label
                val listener: f8.f_2
                val status: Any?
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // On resume the listener comes from fourth, which is set just before the
                    // suspending call below.
                    listener = fourth as f8.f_2
                    vg.a_2.f(result)
                    status = result
                } else {
                    vg.a_2.f(result)
                    listener = first as f8.f_2
                    val initializer = second as sb_2
                    val adapterNames = third as Set<*>
                    fourth = listener
                    label = 1
                    status = sb_2.a(initializer, adapterNames, this)
                    if (status === suspended) return suspended
                }
                // The callback runs only after sb_2.a has produced a status, either directly or
                // through a resume at label 1.
                listener.onAdapterInitializationComplete(status as f8.e_2)
                return x_2.a
            }
            3 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    vg.a_2.f(result)
                } else {
                    vg.a_2.f(result)
                    val loader = first as kn
                    val request = second as sy0
                    val adConfig = loader.f
                    // The options are computed before label changes, so a suspension in o8_2.a
                    // does not call b() again on resume.
                    val options = (third as o2_2).b()
                    label = 1
                    if (o8_2.a(loader, request, adConfig, options, this) === suspended) return suspended
                }
                (fourth as cy0).onPause()
                return x_2.a
            }
            // Up to four suspensions in order: a delay (label 1), a join on owner.p.D (label 2),
            // reading consent data through vz.d (label 3), and gr0.a (label 4). Labels 0 and 1
            // share the join step, and label 2 skips straight to the consent read.
            4 -> {
                val owner = third as bk1
                val state = label
                val handler: gr0
                val consent: ue1
                val consentData: Any?
                if (state == 3) {
                    consent = second as ue1
                    handler = first as gr0
                    vg.a_2.f(result)
                    consentData = result
                } else {
                    if (state == 0 || state == 1) {
                        if (state == 0) {
                            vg.a_2.f(result)
                            val flags = owner.f.s
                            uh.a_2.b_4
                            // The default delay is 60 seconds; the flag
                            // "gads:flag_update_delay_sec" can override it, and its .a value is
                            // what gets passed to wh.f0_2.o.
                            val defaultDelay = uh.a_2(uh.e_2.n(60, uh.c_2.SECONDS))
                            val delay = (flags.a(fo.`a$22`, "gads:flag_update_delay_sec", defaultDelay) as uh.a_2).a
                            label = 1
                            if (wh.f0_2.o(delay, this) === suspended) return suspended
                        } else {
                            vg.a_2.f(result)
                        }
                        val provider = owner.p
                        val updateJob = provider.D
                        label = 2
                        if (updateJob.join(this) === suspended) return suspended
                    } else if (state == 2) {
                        vg.a_2.f(result)
                    } else if (state == 4) {
                        vg.a_2.f(result)
                        return x_2.a
                    } else {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    handler = owner.i
                    consent = fourth as ue1
                    val provider = owner.p
                    // handler and consent are saved in first and second because after a resume at
                    // label 3 they are read back from there.
                    first = handler
                    second = consent
                    label = 3
                    consentData = vz.d(provider, this)
                    if (consentData === suspended) return suspended
                }
                val consentStrings = consentData as ca.n_2
                // Cleared before the final call because nothing after label 4 needs them.
                first = null
                second = null
                label = 4
                if (gr0.a(handler, consent, consentStrings, this) === suspended) return suspended
                return x_2.a
            }
            5 -> {
                val request = second as ca.n_2?
                val loader = first as wt1
                val state = label
                val adResult: Any?
                if (state != 0) {
                    if (state != 1) {
                        if (state == 2) {
                            vg.a_2.f(result)
                            return x_2.a
                        }
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    vg.a_2.f(result)
                    adResult = result
                } else {
                    vg.a_2.f(result)
                    val adSource = loader.c
                    val config = third as ve2
                    label = 1
                    adResult = adSource.a(request, config, this)
                    if (adResult === suspended) return suspended
                }
                // A null ad skips the holder update and the video check, and the body returns
                // Unit.
                val ad = adResult as cy0?
                if (ad != null) {
                    val holder = fourth as it1
                    holder.j = ad
                    holder.k_2 = ad
                    // l and m both get ad.d(), called once for each field.
                    holder.l = ad.d()
                    holder.m = ad.d()
                    val flags = loader.f
                    // The flag defaults to true, and a failure to read "video" from the request
                    // counts the same as having no video object.
                    if (flags.a(fo.a, "gads:immersive_video_ads:enabled", true) as Boolean) {
                        val video: ca.n_2? = if (request != null) {
                            try {
                                request.v("video")
                            } catch (e: Exception) {
                                null
                            }
                        } else {
                            null
                        }
                        if (video != null) {
                            val videoFlags = bw2.e(video, "flags")
                            if (videoFlags != null) {
                                val size = videoFlags.a.size
                                var index = 0
                                // Scans "flags" for the first entry whose "key" is
                                // "afma_video_player_type", and that entry alone decides the
                                // result. For example, with [{key:"x"},
                                // {key:"afma_video_player_type", value:"3"}], index 0 is skipped,
                                // index 1 matches, and wt1.a runs at label 2. With value "2" or
                                // "abc", the loop stops without the call.
                                while (index < size) {
                                    val flag = bw2.a(videoFlags, index)
                                    if (flag == null || bw2.a(flag, "key", "") != "afma_video_player_type") {
                                        index++
                                        continue
                                    }
                                    try {
                                        if (bw2.a(flag, "value", "").toInt() != 3) {
                                            break
                                        }
                                    } catch (e: NumberFormatException) {
                                        break
                                    }
                                    label = 2
                                    // The break after the call ends the scan whether wt1.a
                                    // finished directly or the body resumed at label 2, which
                                    // returns early above.
                                    if (wt1.a(loader, holder, ad, this) === suspended) return suspended
                                    break
                                }
                            }
                        }
                    }
                }
                return x_2.a
            }
            6 -> {
                val state = label
                val outcome: Any?
                if (state != 0) {
                    if (state == 1) {
                        vg.a_2.f(result)
                        outcome = result
                    } else {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    vg.a_2.f(result)
                    val store = first as ue1
                    val key = second as String
                    val name = third as String
                    val id = fourth as UUID
                    label = 1
                    // The store is the receiver that create placed in first; its result, or the
                    // suspended marker, is returned as is.
                    val value = ue1.a(store, key, name, id, this)
                    outcome = if (value === suspended) suspended else value
                }
                return outcome
            }
            7 -> {
                val done = x_2.a
                val state = label
                val span: rg3
                val tracker: rg3
                var failure: Throwable? = null
                if (state == 0) {
                    vg.a_2.f(result)
                    val request = third as on2
                    val reporter = request.e
                    val name = fw0.CUI_NAME_ADREQUEST
                    val ids = n5.b_2.g0(request.g.toString())
                    val requestContext = request.c
                    val adConfig = fourth as oc_2
                    // When hh3.b().a is null, the span comes from the request's reporter with ids
                    // built from request.g; otherwise hh3.a opens one. label records which path
                    // was taken (1 or 2), but both resume the same way.
                    val useReporter = hh3.b().a == null
                    span = if (useReporter) ux2.a(reporter, name, ids, requestContext) else hh3.a(name, s_2.a, true)
                    tracker = span
                    try {
                        // Fills request.c.a before the request runs; a throw here is caught like a
                        // request failure and still closes the span.
                        prepareAdRequest(request)
                        // span and tracker are the same object, kept in both slots so they can be
                        // read back on resume.
                        first = span
                        second = span
                        label = if (useReporter) 1 else 2
                        if (on2.a(request, adConfig, this) === suspended) return suspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else if (state == 1 || state == 2) {
                    span = second as rg3
                    tracker = first as rg3
                    try {
                        vg.a_2.f(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                // Any failure goes through rethrowAdRequestFailure, which always throws. The span
                // is closed with the resulting exception before it propagates, and on success it
                // is closed with null.
                val error = failure
                if (error != null) {
                    try {
                        rethrowAdRequestFailure(tracker, error)
                    } catch (e: Throwable) {
                        yi.b_2.q(span, e)
                        throw e
                    }
                }
                yi.b_2.q(span, null)
                return done
            }
            8 -> {
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    vg.a_2.f(result)
                } else {
                    vg.a_2.f(result)
                    xu0.a
                    // Logged only on first entry, like case 1; the event name and data go to the
                    // listener unchanged.
                    i8_2.r("Invoking function [onAppEvent] on listener [", first as String, "]", null)
                    val listener = second as b.i_2
                    val eventName = third as String
                    val eventData = fourth as String
                    label = 1
                    if (listener.a(eventName, eventData, this) === suspended) return suspended
                }
                return x_2.a
            }
            // Holds profiles.m around the dispatched block. It acquires the mutex (label 1), runs
            // iq3 for "GMA_WEBVIEW_PROFILE" on profiles.d (label 2), then releases with u(null). A
            // throw from the dispatched step also releases before rethrowing.
            9 -> {
                val state = label
                val mutex: fi.a_2
                if (state == 2) {
                    mutex = first as fi.a_2
                    try {
                        vg.a_2.f(result)
                    } catch (e: Throwable) {
                        mutex.u(null)
                        throw e
                    }
                } else {
                    val profiles: yq3
                    val profileName: String
                    if (state == 0) {
                        vg.a_2.f(result)
                        profiles = fourth as yq3
                        val lock = profiles.m
                        mutex = lock
                        first = mutex
                        second = profiles
                        profileName = "GMA_WEBVIEW_PROFILE"
                        // The profile name is kept in third, so the label-1 resume can rebuild the
                        // block with the same name.
                        third = "GMA_WEBVIEW_PROFILE"
                        label = 1
                        if (lock.f(this) === suspended) return suspended
                    } else if (state == 1) {
                        profileName = third as String
                        profiles = second as yq3
                        mutex = first as fi.a_2
                        vg.a_2.f(result)
                    } else {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        val dispatcher = profiles.d
                        val block = iq3(profiles, profileName, null, 1)
                        // Only the mutex is kept for the label-2 resume; the holder and name are
                        // cleared because the block already has them.
                        first = mutex
                        second = null
                        third = null
                        label = 2
                        if (wh.f0_2.O(dispatcher, block, this) === suspended) return suspended
                    } catch (e: Throwable) {
                        mutex.u(null)
                        throw e
                    }
                }
                mutex.u(null)
                return x_2.a
            }
            10 -> {
                val state = label
                val stopReason: Any?
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    vg.a_2.f(result)
                    stopReason = result
                } else {
                    vg.a_2.f(result)
                    val constraints = first as a6.c_2
                    val workSpec = second as f3.q_2
                    label = 1
                    stopReason = i3.h_2.a(constraints, workSpec, this)
                    if (stopReason === suspended) return suspended
                }
                // The result of i3.h_2.a must be a Number; its int value is stored before
                // cancel(true), so it is already in place when the cancellation is delivered.
                val intValue = (stopReason as Number).toInt()
                (third as AtomicInteger).set(intValue)
                (fourth as ListenableFuture<*>).cancel(true)
                return x_2.a
            }
            11 -> {
                val state = label
                val outcome: Any?
                if (state != 0) {
                    if (state == 1) {
                        vg.a_2.f(result)
                        outcome = result
                    } else {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    vg.a_2.f(result)
                    val worker = third as ConstraintTrackingWorker
                    val delegate = first as v_2
                    val constraints = fourth as a6.c_2
                    val workSpec = second as f3.q_2
                    label = 1
                    // All four slot values are handed to ConstraintTrackingWorker.z, and its
                    // result or the suspended marker is returned unchanged.
                    val value = ConstraintTrackingWorker.z(worker, delegate, constraints, workSpec, this)
                    outcome = if (value === suspended) suspended else value
                }
                return outcome
            }
            // Collects unfinished tasks as JSON strings from up to four sources: the holding
            // queue, WorkManager work tagged "BackgroundDownloader", stored tasks matched by
            // taskId tag, and, on API 34 and up, pending JobScheduler jobs. A null group disables
            // the group filter. No step removes duplicates across the sources.
            12 -> {
                val plugin = fourth as s3.f0_2
                val state = label
                val tasks: MutableList<Any?>
                val group: String?
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    tasks = second as ArrayList<Any?>
                    group = first as String?
                    vg.a_2.f(result)
                } else {
                    vg.a_2.f(result)
                    group = (third as ye.r_2).b as String?
                    tasks = ArrayList()
                    val holdingQueue = s3.f0_2.z
                    // If the holding queue and its lock q exist, the lock is taken before reading
                    // and released just before returning; group and tasks are saved for the
                    // label-1 resume.
                    if (holdingQueue != null) {
                        val queueLock = holdingQueue.q
                        if (queueLock != null) {
                            first = group
                            second = tasks
                            label = 1
                            if (queueLock.f(this) === suspended) return suspended
                        }
                    }
                }
                try {
                    val holdingQueue = s3.f0_2.z
                    if (holdingQueue != null) {
                        val held = ArrayList<Any?>()
                        for (item in holdingQueue.l) {
                            val entry = item as h1
                            // Entries from other groups are skipped unless group is null, in which
                            // case every entry is kept.
                            if (group != null && entry.b.o != group) {
                                continue
                            }
                            held.add(item)
                        }
                        val heldTasks = ArrayList<Any?>(wg.m_2.E0(held, 10))
                        for (item in held) {
                            heldTasks.add((item as h1).b)
                        }
                        for (item in heldTasks) {
                            val task = item as g3_2
                            val json = x1_2.a
                            tasks.add(json.c(g3_2.Companion.serializer(), task))
                        }
                    }
                    val workInfos = z2.t_2.e(plugin.c).d("BackgroundDownloader").b.get() as Iterable<*>
                    val activeWork = ArrayList<Any?>()
                    for (item in workInfos) {
                        val info = item as y2.h0
                        // Keeps work whose state's a() is false and, when a group is given, whose tags
                        // include "group=" followed by the group name.
                        if (!info.b_4.a() && (group == null || info.c.contains("group=" + group))) {
                            activeWork.add(item)
                        }
                    }
                    val preferences = n5.b_2.W(plugin.c)
                    val readLock = s3.f0_2.w.readLock()
                    readLock.lock()
                    // The stored-task map is read under the read side of s3.f0_2.w and unlocked in
                    // finally, even if reading fails.
                    val storedTasks = try {
                        com.bumptech.glide.f_2.r(preferences)
                    } finally {
                        readLock.unlock()
                    }
                    for (item in activeWork) {
                        val tags = (item as y2.h0).c
                        val taskIdTags = ArrayList<Any?>()
                        for (tag in tags) {
                            if (th.m_2.m0(tag as String, "taskId=", false)) {
                                taskIdTags.add(tag)
                            }
                        }
                        if (!taskIdTags.isEmpty()) {
                            // Tag format is "taskId=<id>"
                            val task = storedTasks[(wg.k.S0(taskIdTags) as String).substring(7)] as g3_2?
                            if (task != null) {
                                val json = x1_2.a
                                tasks.add(json.c(g3_2.Companion.serializer(), task))
                            }
                        }
                    }
                    // JobScheduler is checked only on API 34 and up.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        val scheduler = plugin.c.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                        val allPendingJobs = scheduler.allPendingJobs
                        for (info in allPendingJobs) {
                            val taskJson = info.extras.getString("Task")
                            if (taskJson != null) {
                                try {
                                    val json = x1_2.a
                                    val task = json.b(g3_2.Companion.serializer(), taskJson) as g3_2
                                    if (group != null && task.o != group) {
                                        continue
                                    }
                                    // Adds the raw extra string; decoding is used only for the group
                                    // check, and an undecodable entry is logged and skipped.
                                    tasks.add(taskJson)
                                } catch (e: Exception) {
                                    Log.e("BackgroundDownloader", "Error decoding task from JobScheduler: $e")
                                }
                            }
                        }
                    }
                } finally {
                    val queue = s3.f0_2.z
                    if (queue != null) {
                        val queueLock = queue.q
                        if (queueLock != null) {
                            // Releases the holding-queue lock taken at the start of the body, also
                            // when a read above throws.
                            queueLock.u(null)
                        }
                    }
                }
                Log.v("BackgroundDownloader", "Returning " + tasks.size + " unfinished tasks in group " + group)
                return tasks
            }
            13 -> {
                val scope = first as wh.d0_2
                val state = label
                if (state == 0 || state == 1) {
                    vg.a_2.f(result)
                    // Polls while the scope is active. A true a_5.k() marks the task failed. A
                    // task id found in s3.f0_2.o marks it paused. While i is false or a_5.h() is
                    // true, the loop waits via wh.f0_2.n(100L) and checks again. Otherwise the
                    // task is marked enqueued. Every exit that sets a status calls disconnect on j
                    // first.
                    while (wh.f0_2.y(scope)) {
                        if ((second as h4).a_5.k()) {
                            (second as h4).j?.disconnect()
                            Log.w("TaskRunner", "Task " + (third as g3_2).a + " stopped")
                            (fourth as t_2<k4_2>).D(k4_2.failed)
                            break
                        }
                        val contains = s3.f0_2.o.contains((third as g3_2).a)
                        val runner = second as h4
                        if (contains) {
                            runner.j?.disconnect()
                            (fourth as t_2<k4_2>).D(k4_2.paused)
                            break
                        }
                        if (!runner.i || runner.a_5.h()) {
                            // The scope is saved in first, and labels 0 and 1 share the same
                            // entry, so a resume re-enters the loop at its first check.
                            first = scope
                            label = 1
                            if (wh.f0_2.n(100L, this) === suspended) return suspended
                            continue
                        }
                        (second as h4).j?.disconnect()
                        (fourth as t_2<k4_2>).D(k4_2.enqueued)
                        break
                    }
                    // If the scope stops being active, the loop ends without passing any status to
                    // fourth.
                    return x_2.a
                }
                q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            14 -> {
                val task = second as r4_2
                val params = fourth as JobParameters
                val service = third as UIDTJobService
                val runningJobs = service.b
                val jobTasks = service.a
                val state = label
                var failure: Throwable? = null
                // A failure from h4.n is caught instead of propagating, so the cleanup below
                // always runs.
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        vg.a_2.f(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    vg.a_2.f(result)
                    try {
                        val runner = first as h4
                        label = 1
                        if (h4.n(runner, this) === suspended) return suspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                if (failure == null) {
                    try {
                        // The log line runs only on success, and a throw from task.r() is captured
                        // as a failure.
                        Log.d("TaskRunner", "UIDT JobService finished for taskId " + task.r().a)
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // Cleanup runs on success and on failure: the job id is removed from both maps,
                // the job is finished without reschedule, and l2_2.h gets the task. A captured
                // failure is rethrown only after that.
                jobTasks.remove(params.jobId)
                runningJobs.remove(params.jobId)
                service.jobFinished(params, false)
                l2_2.a
                l2_2.h(task)
                if (failure != null) {
                    throw failure
                }
                return x_2.a
            }
            15 -> {
                val state = label
                val response: Any?
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    vg.a_2.f(result)
                    response = result
                } else {
                    vg.a_2.f(result)
                    val client = first as g0_2
                    val key = second as k0_2
                    val path = third as String
                    label = 1
                    response = g0_2.d(client, key, path, this)
                    if (response === suspended) return suspended
                }
                // A null response returns null without calling the function in fourth; otherwise
                // that function's result is the body's result.
                val bytes = response as ByteArray?
                if (bytes != null) {
                    return (fourth as jh.l_2<Any?, Any?>).invoke(bytes)
                }
                return null
            }
            16 -> return applyRemoteConfig(result)
            17 -> {
                val state = label
                val response: Any?
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    vg.a_2.f(result)
                    response = result
                } else {
                    vg.a_2.f(result)
                    val client = first as g0_2
                    val key = second as k0_2
                    val keys = third as Collection<*>
                    label = 1
                    response = g0_2.b(client, key, keys, this)
                    if (response === suspended) return suspended
                }
                // Same flow as case 15, but g0_2.b takes a key collection and the decoded value is
                // passed to the ad.g_2 in fourth.
                val json = response as mi.z_2?
                if (json != null) {
                    return (fourth as ad.g_2).invoke(json)
                }
                return null
            }
            18 -> return observeTables(result)
            else -> {
                // Collects the flow through a b3.p_2 wrapper built from the block and the
                // collector. An ai.a_2 whose a is this wrapper ends collection normally after
                // wh.f0_2.p(context), and any other ai.a_2 is rethrown.
                val collector = second as zh.j_2<Any?>?
                val state = label
                val wrapper: b3.p_2
                var aborted: ai.a_2? = null
                if (state != 0) {
                    if (state != 1) {
                        q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    wrapper = first as b3.p_2
                    try {
                        vg.a_2.f(result)
                    } catch (e: ai.a_2) {
                        aborted = e
                    }
                } else {
                    vg.a_2.f(result)
                    val flow = third as zh.i_2<Any?>
                    val block = fourth as bh.i_2
                    wrapper = b3.p_2(block as jh.q_2<Any?, Any?, Any?, Any?>, collector)
                    try {
                        // The collector is cleared from second once the wrapper holds it; the
                        // wrapper is kept in first for the abort check after a resume.
                        second = null
                        first = wrapper
                        label = 1
                        if (flow.collect(wrapper, this) === suspended) return suspended
                    } catch (e: ai.a_2) {
                        aborted = e
                    }
                }
                if (aborted != null) {
                    // Only swallow the abort raised by this collector
                    if (aborted.a !== wrapper) {
                        throw aborted
                    }
                    wh.f0_2.p(context)
                }
                return x_2.a
            }
        }
    }

    /**
     * Copies request.f and request.g into request.c.a and sets f to false. When request.h is null,
     * both b_4 and g become empty strings; otherwise they take h.m() and h.j, each falling back to
     * "".
     */
    private fun prepareAdRequest(request: on2) {
        val info = request.c.a
        info.a = request.f
        info.c = request.g
        val options = request.h
        val summary: String? = options?.m()
        info.b_4 = summary ?: ""
        val extras = request.h
        info.f = false
        val extrasValue: String? = extras?.j
        info.g = extrasValue ?: ""
    }

    /**
     * Always throws. span.b gets every error, and a t2_2 is rethrown before span.a runs. Other
     * errors reach span.a and are then mapped in order: f2_2 to uw0, CancellationException to ou0,
     * mv0 unchanged, anything else wrapped in tu0. For example, an IllegalStateException passes
     * through b and a and leaves as tu0.
     */
    private fun rethrowAdRequestFailure(span: rg3, error: Throwable): Nothing {
        span.b(error)
        if (error is t2_2) {
            throw error
        }
        span.a(error)
        if (error is f2_2) {
            throw uw0(error)
        }
        if (error is CancellationException) {
            throw ou0(error)
        }
        if (error is mv0) {
            throw error
        }
        throw tu0(error)
    }

    /**
     * Never suspends, so it ignores label as a resume point. It decodes the response payload into
     * a q0_2 and applies it only while client.n still equals this lambda's generation.
     * client.m(generation) runs on every exit: after applying, after skipping, after a logged
     * parse or decode failure, and before any other throwable is rethrown. For example, with
     * generation 3 and client.n at 4, nothing is applied but m(3) still runs.
     */
    private fun applyRemoteConfig(result: Any?): Any? {
        vg.a_2.f(result)
        try {
            try {
                val payload = (first as m0_2).a
                val config = ib.f0_2.a.b(q0_2.Companion.serializer(), u_2.f0(payload))
                val client = second as g0_2
                val lock = client.o
                val generation = label
                val target = third as sb.l_2
                val response = first as m0_2
                val fetchedAt = fourth as Date
                // The generation check and g0_2.c run under client.o, so a change to client.n made
                // under that same lock cannot land between them.
                synchronized(lock) {
                    // Apply only if no newer fetch has started meanwhile
                    if (client.n.get() == generation) {
                        g0_2.c(client, target, config, response, fetchedAt)
                    }
                }
            } catch (e: hi.i_2) {
                j0.a.d("Failed to parse remote config response. Keeping the cached configuration.", e)
            } catch (e: pb.n0_2) {
                j0.a.d("Failed to decode remote config response. Keeping the cached configuration.", e)
            }
        } catch (e: Throwable) {
            val client = second as g0_2
            val generation = label
            g0_2.x
            client.m(generation)
            throw e
        }
        val client = second as g0_2
        val generation = label
        g0_2.x
        client.m(generation)
        return x_2.a
    }

    /**
     * Registers interest in tableIds on the tracker and then emits through ai.m_2. It moves
     * through labels 0 to 3, and it can exit only by suspending, by returning null on an
     * unexpected label, or by throwing. On a throw from registration or from resuming at label 3,
     * each table counter is decremented again before the error is rethrown.
     */
    private fun observeTables(result: Any?): Any? {
        val tableIds = third as IntArray
        val tracker = second as v1.f0_2
        val state = label
        val suspended = ah.a_2.COROUTINE_SUSPENDED
        val failure: Throwable = if (state == 3) {
            try {
                vg.a_2.f(result)
                // Resuming at label 3 always ends in this throw, which then goes through the
                // decrement below.
                throw e0(15, 0.toByte())
            } catch (e: Throwable) {
                e
            }
        } else {
            val collector: zh.j_2<Any?>
            var switchContext = false
            var contextResult: Any? = null
            when (state) {
                0 -> {
                    vg.a_2.f(result)
                    collector = first as zh.j_2<Any?>
                    val observed = tracker.h
                    val lock = observed.c as ReentrantLock
                    lock.lock()
                    var changed = false
                    try {
                        // Each id is counted once per occurrence, and the matching decrement also
                        // runs once per occurrence, so duplicate ids stay balanced. For [2, 5]
                        // with counts 0 and 1, they become 1 and 2, and changed is true because
                        // table 2 went from 0.
                        for (tableId in tableIds) {
                            val counts = observed.d as LongArray
                            if (counts[tableId]++ == 0L) {
                                changed = true
                                observed.b_4 = true
                            }
                        }
                    } finally {
                        lock.unlock()
                    }
                    // Only a 0-to-1 change fetches a context from the database (label 1) and runs
                    // h0 in it (label 2); otherwise emission starts right away.
                    if (changed) {
                        val database = tracker.a
                        first = collector
                        label = 1
                        contextResult = yi.b_2.z(database, this)
                        if (contextResult === suspended) return suspended
                        switchContext = true
                    }
                }
                1 -> {
                    collector = first as zh.j_2<Any?>
                    vg.a_2.f(result)
                    contextResult = result
                    switchContext = true
                }
                2 -> {
                    collector = first as zh.j_2<Any?>
                    vg.a_2.f(result)
                }
                else -> {
                    q9.j_2.u("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            if (switchContext) {
                val queryContext = contextResult as zg.g_2
                val refresh = h0(tracker, null, 11)
                first = collector
                label = 2
                if (wh.f0_2.O(queryContext, refresh, this) === suspended) return suspended
            }
            try {
                val flag = kotlin.jvm.internal.z_2(0)
                val invalidations = tracker.i
                val emitter = ai.m_2(flag, collector, fourth as Array<String>, tableIds)
                first = null
                label = 3
                // The suspended marker is returned whatever a returns; only a throw here reaches
                // the decrement path.
                invalidations.a(emitter, this)
                return suspended
            } catch (e: Throwable) {
                e
            }
        }
        val observed = tracker.h
        val lock = observed.c as ReentrantLock
        lock.lock()
        try {
            for (tableId in tableIds) {
                val counts = observed.d as LongArray
                // A counter going from 1 to 0 sets b_4; for the example above, table 2 drops to 0
                // and sets the flag, while table 5 goes from 2 to 1 and leaves it unchanged.
                if (counts[tableId]-- == 1L) {
                    observed.b_4 = true
                }
            }
        } finally {
            lock.unlock()
        }
        throw failure
    }
}
