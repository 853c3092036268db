// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ads.tasks

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda running [block]; with [caseIndex] 0 it returns [Unit], otherwise the block's result.
 */
internal class DeferredAction(
  @JvmField val block: Function0<*>,
  continuation: Continuation<Any?>?,
  @JvmField val caseIndex: Int,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
  /**
   * Builds a new instance for the given completion and keeps the same block. Any caseIndex other
   * than 0 becomes 1, and value is ignored because the body takes no receiver.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    return when (caseIndex) {
      0 ->
        DeferredAction(this.block, completion as Continuation<Any?>, 0)
      else -> DeferredAction(this.block, completion as Continuation<Any?>, 1)
    }
  }

  /**
   * Case 0 goes through create and then drops what invokeSuspend returns. Other cases construct
   * the instance directly and pass its result back. The body never suspends, so the block runs on
   * the caller's thread before invoke returns.
   */
  override fun invoke(value: Any?, continuation: Any?): Any? {
    return when (caseIndex) {
      0 -> {
        val action = create(value, continuation as Continuation<*>) as DeferredAction
        action.invokeSuspend(Result.success(Unit))
        Unit
      }
      else ->
        DeferredAction(block, continuation as Continuation<Any?>, 1).invokeSuspend(Result.success(Unit))
    }
  }

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // A failed result handed in on resume is rethrown here, before the block runs.
    result.getOrThrow()
    return when (caseIndex) {
      0 -> {
        block()
        Unit
      }
      else -> block()
    }
  }
}
