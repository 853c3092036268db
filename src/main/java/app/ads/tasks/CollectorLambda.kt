/*
 * Turns a one-argument callback into the outcome of a suspended coroutine. Cases 1, 2, 4, 6 and
 * every index outside 0–8 wrap an ErrorEvent in an ErrorFlowEvent and resume collector with an
 * error. Cases 3, 5, 7 and 8 resume with the argument unchanged, and case 0 resumes with the
 * ResponseEvent's attributes.
 */
package app.ads.tasks

import app.user.merge.FlowUtils

import app.coroutine.ResponseEvent
import app.core2.ErrorEvent
import app.core2.ErrorFlowEvent
import app.core2.ReportEvent
import app.core2.DataEvent

import java.util.Collections

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CancellableContinuation

/**
 * Callback lambdas that hand their argument to [collector]; [caseIndex] selects the argument type.
 */
class CollectorLambda(
  @JvmField val collector: CancellableContinuation<*>,
  @JvmField val caseIndex: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? {
    when (caseIndex) {
      1, 2, 4, 6 -> {
        val result = value as ErrorEvent
        val emitter = ErrorFlowEvent(result, null)
        FlowUtils.resumeWithError(collector, emitter)
      }
      7, 8 -> {
        val result = value as ReportEvent
        FlowUtils.resume(collector, result)
      }
      5 -> {
        val result = value as String
        FlowUtils.resume(collector, result)
      }
      3 -> {
        val result = value as DataEvent
        FlowUtils.resume(collector, result)
      }
      0 -> {
        // The caller gets a read-only view. Later changes to the underlying attributes map still
        // show through it.
        val result = Collections.unmodifiableMap((value as ResponseEvent).attributes)
        FlowUtils.resume(collector, result)
      }
      else -> {
        val result = value as ErrorEvent
        val emitter = ErrorFlowEvent(result, null)
        FlowUtils.resumeWithError(collector, emitter)
      }
    }
    return Unit
  }
}
