/*
 * Implements a two-argument suspend lambda as a continuation class. Each invoke builds a fresh
 * instance and runs its invokeSuspend directly, so the label or captured count never carries over
 * between calls.
 */
package ads.mediation

import ads_mobile_sdk.ru0
import ads_mobile_sdk.sb0
import ads_mobile_sdk.sb_2

import bh.i_2

import jh.p_2

import q9.j_2

import vg.x_2

import wg.u_2

/**
 * Coroutine body shared by two suspend lambdas; [variant] selects which one runs.
 *
 * Variant 0 loads through the SDK component with an empty list, variant 1 reports whether the
 * given count is positive.
 */
@Suppress("UNCHECKED_CAST")
public class ReadinessLambda(
  arity: Int,
  completion: zg.c_2<*>?,
  @JvmField public val variant: Int,
) : i_2(arity, completion as zg.c_2<Any?>?), p_2<Any?, Any?, Any?> {
  /** Suspension label for variant 0, captured count for variant 1. */
  @JvmField
  public var state: Int = 0

  override fun create(value: Any?, completion: zg.c_2<*>): zg.c_2<x_2> {
    when (variant) {
      0 -> return ReadinessLambda(2, completion, 0)
      else -> {
        val lambda = ReadinessLambda(2, completion, 1)
        // The first argument must be a Number, or the cast fails; it is stored as an Int for
        // invokeSuspend.
        lambda.state = (value as Number).toInt()
        return lambda
      }
    }
  }

  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (variant) {
      0 -> {
        val continuation = p2 as zg.c_2<*>
        // Variant 0 ignores p1 and starts a new instance at label 0.
        return ReadinessLambda(2, continuation, 0).invokeSuspend(x_2.a)
      }
      else -> {
        val count = (p1 as Number).toInt()
        val continuation = p2 as zg.c_2<*>
        return (create(Integer.valueOf(count), continuation) as ReadinessLambda).invokeSuspend(x_2.a)
      }
    }
  }

  override fun invokeSuspend(result: Any?): Any? {
    var outcome = result
    when (variant) {
      0 -> {
        val label = state
        if (label != 0) {
          if (label == 1) {
            // Label 1 means the loader has resumed this continuation, and the result it delivered
            // is returned as is.
            vg.a_2.f(outcome)
          } else {
            j_2.u("call to 'resume' before 'invoke' with coroutine")
            outcome = null
          }
        } else {
          vg.a_2.f(outcome)
          val loader = (ru0.a() as sb0).G0.get() as sb_2
          // The label is set before the call, so a resume after suspension lands in the label-1
          // branch instead of loading again.
          state = 1
          outcome = sb_2.a(loader, u_2.a, this)
          val suspended = ah.a_2.COROUTINE_SUSPENDED
          if (outcome === suspended) {
            outcome = suspended
          }
        }
        return outcome
      }
      else -> {
        val count = state
        vg.a_2.f(outcome)
        // For example, a count of 3 yields true, and 0 or -2 yields false.
        return count > 0
      }
    }
  }
}
