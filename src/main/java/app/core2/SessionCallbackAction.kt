/*
 * Calls owner's SessionHandler with the stored session and returns Unit. Both variants take the
 * same path.
 */
package app.core2

import callbacks.SessionHandler
import kotlin.jvm.internal.Lambda
import pipeline.SessionOwner

class SessionCallbackAction(
  val owner: SessionOwner,
  val session: Session,
  val variant: Int
) : Lambda<Any?>(0), () -> Any?
{
  override fun invoke(): Any? {
    when (variant) {
      0 -> (owner.handler as SessionHandler).invoke(session)
      else -> (owner.handler as SessionHandler).invoke(session)
    }
    return Unit
  }
}
