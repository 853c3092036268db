/*
 * A zero-argument action that hands the stored session to a one-argument callable and returns
 * Unit, discarding the callable's result.
 */
package app.core2

import kotlin.jvm.internal.Lambda
import results.SessionResult

/**
 * Variants 0 and 1 pass the session wrapped in a [SessionResult]; the others pass it as is.
 */
class SessionAction(
  callable: (Any?) -> Any?,
  val session: Session,
  val variant: Int
) : Lambda<Any?>(0),
  () -> Any?
{
  /**
   * The callable must be a kotlin Lambda subclass; any other function object throws
   * ClassCastException while the action is being built.
   */
  val callable: Lambda<*> = callable as Lambda<*>

  override fun invoke(): Any? {
    when (variant) {
      0 -> (callable as (Any?) -> Any?).invoke(SessionResult(session))
      1 -> (callable as (Any?) -> Any?).invoke(SessionResult(session))
      else -> (callable as (Any?) -> Any?).invoke(session)
    }
    return Unit
  }
}
