/*
 * Takes a CachedRecord produced by a consent step and passes it on to the callback. Variant 0 also
 * logs, calls n() on the tracker and writes the record to caches.a. Every variant updates
 * caches.b. The callback is always queued through connector.dispatch and never called directly.
 */
package app.core2

import coordination.Connector
import kotlin.jvm.internal.Lambda
import logging.LogIntent
import logging.log
import messages.MessageBuilder
import storage.RecordStore

class ConsentPurchaseHandler(
  val connector: Connector,
  val key: String,
  callback: (Any?) -> Any?,
  val variant: Int
) : Lambda<Any?>(1),
  (Any?) -> Any?
{
  /**
   * The callback must be a kotlin Lambda subclass; any other function object throws
   * ClassCastException while the handler is being built.
   */
  val callback: Lambda<*> = callback as Lambda<*>

  override fun invoke(value: Any?): Any? {
    // Any value other than a CachedRecord throws ClassCastException here, before any logging or
    // caching happens.
    val record = value as CachedRecord
    when (variant) {
      // Logs success, refreshes the tracker and stores the record before handing it to the callback.
      0 -> {
        log(LogIntent.RC_SUCCESS, MessageBuilder(LogIntent.RC_SUCCESS, 12))
        (connector.tracker as com.google.android.gms.internal.consent_sdk.l_2).n()
        val caches = connector.caches as com.google.android.gms.internal.consent_sdk.w_2
        (caches.a as RecordStore).store(key, record)
        caches.b(key, record)
        // The variant passed to CallbackInvoker matches this handler's own variant.
        connector.dispatch(CallbackInvoker(callback as (Any?) -> Any?, record, 0))
      }
      else -> {
        (connector.caches as com.google.android.gms.internal.consent_sdk.w_2).b(key, record)
        connector.dispatch(CallbackInvoker(callback as (Any?) -> Any?, record, 1))
      }
    }
    return Unit
  }
}
