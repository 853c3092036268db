// AbortFlowException is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.flow

import ads_mobile_sdk.av0
import ads_mobile_sdk.hv0
import ads_mobile_sdk.kn2
import ads_mobile_sdk.pn2
import ads_mobile_sdk.qc1
import ads_mobile_sdk.qn2

import app.core.AdEvent
import app.core.EventRouter
import app.core.LoadedAd
import app.core.Outcome
import app.core.OutcomeMapper

import events.EventTarget

import session.AdSession

import java.util.Objects

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.withContext

/**
 * Uses one collector class for several flow stages: the kind chosen at construction selects the
 * branch that emit runs, and primary and secondary hold that branch's collaborators, such as
 * functions, downstream collectors, refs or a coroutine context. Both fields are cast anew on
 * every emit, so the values passed in must match the kind. Kinds 1, 3, 4, 5 and 7 forward values
 * to a downstream collector, while kinds 0 and 2 hand events to a handler or router. Kinds 4 to 6
 * end collection early by throwing AbortFlowException with this collector as its owner.
 */
class FlowStageCollector : FlowCollector<Any?> {
    @JvmField
    val kind: Int

    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    constructor(transform: suspend (FlowCollector<Any?>, Any?) -> Boolean, downstream: FlowCollector<Any?>) {
        // Fixes kind 5, with the transform in primary and the downstream collector in secondary.
        kind = 5
        primary = transform
        secondary = downstream
    }

    /**
     * Does not check kind against the field types, so a mismatch appears only as a
     * ClassCastException on the first emit.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    // Sends START once, on the first positive subscription count.
    suspend fun onSubscriptionCount(count: Int) {
        // The BooleanRef is shared between calls, so counts 0, 1, 2, 0, 1 send START once, at the
        // first 1.
        if (count > 0) {
            val started = this.primary as Ref.BooleanRef
            if (!started.element) {
                // The flag is set before the emit, so if emit throws, START is not sent again.
                started.element = true
                val downstream = this.secondary as FlowCollector<Any?>
                downstream.emit(SharingCommand.START)
            }
        }
    }

    /**
     * Any kind outside 0 to 7 falls to the else branch, which treats the value as a subscription
     * count.
     */
    override suspend fun emit(obj: Any?) {
        when (this.kind) {
            0 -> {
                val event = obj as HandledEvent
                (this.primary as EventHandler).handle(this.secondary as EventTarget, event)
            }
            1 -> {
                val collector = this.secondary as qc1
                val downstream = this.primary as FlowCollector<Any?>
                val outcome = obj as Outcome
                val pair = when (outcome) {
                    is hv0 -> {
                        val ad = outcome.b as LoadedAd
                        if (!ad.options().isIsolated) {
                            // Copies the ad's state field by field into the collector's existing
                            // objects rather than replacing them.
                            val state = collector.h
                            val adState = ad.adState()
                            state.c.b_4 = adState.c.b_4
                            state.c.d = adState.c.d
                            state.c.e = adState.c.e
                            state.c.a = adState.c.a
                            state.c.c = adState.c.c
                            state.c.f = adState.c.f
                            state.c.h = adState.c.h
                            state.d.b_4 = adState.d.b_4
                            state.d.c = adState.d.c
                        }
                        val provider = collector.e
                        val config = ad.requestConfig()
                        // Objects.requireNonNull throws NullPointerException when provider.f is
                        // null, before the session is attached. A null provider.e gives a null
                        // key.
                        val session = AdSession(provider.e?.key(), provider.b, provider.a(config), provider.e, Objects.requireNonNull(provider.f))
                        ad.attachSession(session)
                        Pair(outcome, session)
                    }
                    is av0 -> {
                        // Gets a session from the provider and reports it together with the
                        // outcome.
                        val session = collector.e.a()
                        collector.j.report(outcome, session)
                        Pair(outcome, session)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                // Downstream receives a Pair of the outcome and its session, not the bare outcome.
                downstream.emit(pair)
            }
            2 -> {
                val router = this.secondary as EventRouter
                val context = this.primary as CoroutineContext
                val event = obj as AdEvent
                // Events that are neither qn2 nor pn2 are dropped. Both cases pass the same router
                // and event and differ only in the final argument, 0 or 2.
                if (event is qn2) {
                    // withContext suspends until the block finishes, so the next event waits for
                    // this one.
                    withContext(context, kn2(router, event, null, 0) as suspend CoroutineScope.() -> Any?)
                } else if (event is pn2) {
                    withContext(context, kn2(router, event, null, 2) as suspend CoroutineScope.() -> Any?)
                }
            }
            3 -> {
                val downstream = this.primary as FlowCollector<Any?>
                val outcome = obj as Outcome
                // Only an hv0 payload goes through the mapper and is wrapped again. An av0 passes
                // on as the same object.
                val mapped = when (outcome) {
                    is hv0 -> hv0(((this.secondary as OutcomeMapper).transform as (Any?) -> Any?).invoke(outcome.b))
                    is av0 -> outcome
                    else -> throw NoWhenBranchMatchedException()
                }
                downstream.emit(mapped)
            }
            // Passes values on while the predicate holds.
            4 -> {
                // The first value that fails the predicate is not forwarded.
                if (!(this.primary as suspend (Any?) -> Boolean).invoke(obj)) {
                    throw AbortFlowException(this)
                }
                (this.secondary as FlowCollector<Any?>).emit(obj)
            }
            // Lets the transform emit until it returns false.
            5 -> {
                // The transform is given the downstream collector itself, so it may emit zero or
                // more values for each input.
                if (!(this.primary as suspend (FlowCollector<Any?>, Any?) -> Boolean).invoke(this.secondary as FlowCollector<Any?>, obj)) {
                    throw AbortFlowException(this)
                }
            }
            // Stores the first matching value and stops collection.
            6 -> {
                // Values that do not match are dropped, and collection continues.
                if ((this.primary as suspend (Any?) -> Boolean).invoke(obj)) {
                    (this.secondary as Ref.ObjectRef<Any?>).element = obj
                    throw AbortFlowException(this)
                }
            }
            // Runs the action before passing the value on.
            7 -> {
                // If the action throws, the value is not forwarded.
                val downstream = this.primary as FlowCollector<Any?>
                (this.secondary as suspend (Any?) -> Unit).invoke(obj)
                downstream.emit(obj)
            }
            else -> onSubscriptionCount((obj as Number).toInt())
        }
    }
}
