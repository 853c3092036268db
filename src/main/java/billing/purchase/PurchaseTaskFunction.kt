/*
 * Packs a task into four untyped slots whose meaning depends on variant, and invoke casts them
 * back. Variant 0 submits a request built from two strings to a client, with two handlers over an
 * item list. Variant 1 logs, then updates a cache under its lock and resumes a continuation. Other
 * variants hand a pending value to a consumer, or record a read and call the manager when none is
 * pending. Every path returns Unit.
 */
package billing.purchase

import billing.purchase.b_2

import app.user.merge.g0_2
import app.user.merge.i0
import app.user.merge.j0

import java.util.concurrent.atomic.AtomicReference

import app.core2.f2_2
import app.core2.j3_2
import app.core2.r0_2

/**
 * Parameterless function shared by three tasks; [variant] selects which one runs.
 */
public class PurchaseTaskFunction(
  @JvmField public val subject: Any?,
  @JvmField public val primaryArg: Any?,
  @JvmField public val secondaryArg: Any?,
  @JvmField public val trailingArg: Any?,
  @JvmField public val variant: Int,
) : kotlin.jvm.internal.l_2<Any?>(0), jh.a_2<Any?> {

  /**
   * Produces variant 1 with cache as subject, first as the key, second as the logged value and
   * continuation last.
   */
  public constructor(
    cache: mc.c_2,
    continuation: wh.m_2<*>,
    first: String,
    second: String,
  ) : this(cache, first, second, continuation, 1)

  override fun invoke(): Any? {
    when (variant) {
      0 -> {
        val owner = subject as b_2
        val client = owner.a as a1.z_2
        val params = pb.o_2(primaryArg as String, secondaryArg as String)
        val none = ib.q_2.NONE
        val items = trailingArg as List<*>
        val handler = ac.j_2(5, owner, items)
        val fallbackHandler = ad.o_2(1, owner, items)
        // Both handlers capture the same owner and items, so either path can act on the list that
        // was queried.
        a1.z_2.p(ib.h_2(client, params, null, handler, fallbackHandler), client.b_4 as gg.a_2, none)
        return vg.x_2.a
      }
      1 -> {
        val cache = subject as mc.c_2
        val key = primaryArg as String
        val value = secondaryArg as String
        synchronized(cache) {
          val category = g0_2.USER
          val message = kb.d_2(category, value, key, 1)
          // Category is fixed to USER, so only its mapped case decides the log call; the case
          // grouped at 244 logs without a level check.
          when (i0.`$SwitchMap$ib$g0_2`[category.ordinal]) {
            1, 5, 8, 9 -> {
              val level = r0_2.DEBUG
              val logger = j0.a
              // The message lambda only runs when the threshold ib.n_2.a is at or below the level,
              // so filtered logs never build their text.
              if (ib.n_2.a.compareTo(level) <= 0) {
                logger.d("[Purchases] - " + level.name, message.invoke() as String)
              }
            }
            2, 6, 12, 14 -> j0.a.d(message.invoke() as String, null as Throwable?)
            3, 10, 11, 13 -> {
              val level = r0_2.WARN
              val logger = j0.a
              if (ib.n_2.a.compareTo(level) <= 0) {
                logger.w("[Purchases] - " + level.name, message.invoke() as String)
              }
            }
            4, 7 -> {
              val level = r0_2.INFO
              val logger = j0.a
              if (ib.n_2.a.compareTo(level) <= 0) {
                logger.j("[Purchases] - " + level.name, message.invoke() as String)
              }
            }
            else -> {}
          }
          // All three updates run inside the cache lock, so another block synchronized on the
          // cache sees either none or all of them.
          cache.c(key)
          cache.b_4.f(key)
          cache.h.n()
        }
        val continuation = trailingArg as wh.m_2<*>
        val unit = vg.x_2.a
        // The continuation resumes only after the lock is released and the cache is updated.
        j0.l(continuation, unit)
        return unit
      }
      else -> {
        val unit = vg.x_2.a
        // The reference is read once, so a value set after this read is not handed over by this
        // call.
        val pending = (subject as AtomicReference<*>).get() as f2_2?
        val handled: vg.x_2?
        if (pending != null) {
          (primaryArg as nc.i_2).b(pending)
          handled = unit
        } else {
          handled = null
        }
        // This branch runs only when no value was pending: the read is recorded before m is called
        // with the request and true.
        if (handled == null) {
          val manager = secondaryArg as j3_2
          val request = trailingArg as rf.c_2
          val tracker = manager.H
          val enabled = manager.v_4.a().c
          val id = manager.k()
          val access = sb.u_2.Read
          tracker.j(enabled, id, access, false)
          manager.m(request, true)
        }
        return unit
      }
    }
  }
}
