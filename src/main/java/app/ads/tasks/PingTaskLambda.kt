// SuspendLambda and collectionSizeOrDefault are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ads.tasks

import ads_mobile_sdk.af_2
import ads_mobile_sdk.bw2
import ads_mobile_sdk.cd3
import ads_mobile_sdk.dv0
import ads_mobile_sdk.ho3
import ads_mobile_sdk.i03
import ads_mobile_sdk.it1
import ads_mobile_sdk.iu0
import ads_mobile_sdk.j42
import ads_mobile_sdk.jq0
import ads_mobile_sdk.jx1
import ads_mobile_sdk.ko1
import ads_mobile_sdk.ly2
import ads_mobile_sdk.o03
import ads_mobile_sdk.tv0
import ads_mobile_sdk.w8_2
import ads_mobile_sdk.wf1
import ads_mobile_sdk.wt1
import ads_mobile_sdk.yq3
import ads_mobile_sdk.z42

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import androidx.webkit.Profile

import app.async.Dispatcher

import app.tasks.TaskContinuation

import app.coroutine.JsonItemLambda

import app.coroutine.JsonItemTask

import app.coroutine.LoadResultCallback

import app.coroutine.PingApiConstants

import app.coroutine.PingRequest

import app.coroutine.ProfileCallback

import app.coroutine.SdkErrorInfo

import app.coroutine.SuccessCallbackHolder

import app.coroutine.TaskClient

import app.coroutine.TaskListener

import app.core.i8_2
import app.core.o4_2
import app.core.r0_2
import app.core.r3_2
import app.core.ra_2
import app.core.tc_2

import com.google.android.gms.common.api.internal.k

import java.io.BufferedInputStream
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Several suspend lambdas merged into one class; [caseIndex] selects the body that runs.
 */
internal class PingTaskLambda(
  @JvmField var scope: Any?,
  @JvmField val payload: Any?,
  @JvmField val extra: Any?,
  continuation: Continuation<Any?>?,
  @JvmField val caseIndex: Int,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

  /**
   * Builds case 5, storing pingTaskHolder as scope, json as payload and pingTask as extra. Case 5
   * reads only payload and extra.
   */
  constructor(pingTask: it1, pingTaskHolder: wt1, json: ca.n_2, continuation: Continuation<Any?>?) :
    this(pingTaskHolder, json, pingTask, continuation, 5)

  /**
   * Leaves scope null. That suits only bodies whose scope create later fills from the coroutine
   * receiver.
   */
  constructor(payload: Any?, extra: Any?, continuation: Continuation<Any?>?, caseIndex: Int) :
    this(null, payload, extra, continuation, caseIndex)

  // Same as the constructor above with the first two arguments in reverse order.
  constructor(extra: Any?, payload: Any?, continuation: Continuation<Any?>?, caseIndex: Int, swapped: Boolean) :
    this(null, payload, extra, continuation, caseIndex)

  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    val continuation = completion as Continuation<Any?>
    return when (caseIndex) {
      // These bodies receive the coroutine's receiver as their scope.
      1, 2, 3, 4, 7, 8 -> PingTaskLambda(value, this.payload, this.extra, continuation, caseIndex)
      // Cases 0, 5, 6 and 9 keep the scope given at construction. Cases 9, 6 and 0 cast it, so
      // they must be built with the primary constructor.
      0, 5, 6, 9 -> PingTaskLambda(this.scope, this.payload, this.extra, continuation, caseIndex)
      else -> PingTaskLambda(this.scope, this.payload, this.extra, continuation, 10)
    }
  }

  /**
   * Each call gets its own copy from create, bound to the passed continuation, and the body runs
   * at once.
   */
  override fun invoke(value: Any?, continuation: Any?): Any? {
    val action = create(value, continuation as Continuation<*>) as PingTaskLambda
    return action.invokeSuspend(Result.success(Unit))
  }

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // A failed resume result is rethrown before any body runs.
    result.getOrThrow()
    when (caseIndex) {
      // Picks one of three loaders by the request's runtime type. Each loader gets a
      // LoadResultCallback that shares the resumed flag with the catch block below. A request of
      // any other type starts no load, and this body does not resume the continuation for it.
      9 -> {
        val request = scope as ra_2
        val continuation = extra as CancellableContinuation<Any?>
        val loader = payload as cd3
        val format = loader.f
        val handler = loader.h
        val resumed = AtomicBoolean(false)
        try {
          if (request is ko1) {
            loader.l.a(handler, format, request, LoadResultCallback(loader, resumed, continuation))
          } else if (request is ly2) {
            loader.m.a(handler, format, request, LoadResultCallback(loader, resumed, continuation))
          } else if (request is z42) {
            (loader.n.get() as r0_2).a(handler, format, request, LoadResultCallback(loader, resumed, continuation))
          }
        } catch (e: Throwable) {
          // getAndSet makes this path resume only if the flag was still false. The error comes
          // back as a successful dv0 value, not an exception, and a null message falls back to
          // toString().
          if (!resumed.getAndSet(true)) {
            continuation.resumeWith(
              Result.success(
                dv0(
                  SdkErrorInfo(
                    i8_2._a(1).a,
                    e.message ?: e.toString(),
                    "com.google.android.libraries.ads.mobile.sdk",
                  )
                )
              )
            )
          }
        }
        // The load outcome arrives through the continuation, not through this return value.
        return Unit
      }
      // A non-empty value is stored under key. A null or empty value removes key instead, so ""
      // and null act the same.
      8 -> {
        val message = scope as jq0
        val value = payload as String?
        val key = extra as String
        val builder: iu0 = message.n() as o4_2
        if (value != null && value.length != 0) {
          Collections.unmodifiableMap(Collections.unmodifiableMap(jq0.f(builder.b_4 as jq0)))
          builder.`b$1`()
          val instance = builder.b_4 as jq0
          val map = jq0.f(instance)
          // When the map's a flag is false, the instance's map is first replaced with map.b(). The
          // write then goes to that replacement.
          if (!map.a) {
            jq0.m(instance, map.b())
          }
          jq0.f(instance).put(key, value)
        } else {
          Collections.unmodifiableMap(Collections.unmodifiableMap(jq0.f(builder.b_4 as jq0)))
          builder.`b$1`()
          val instance = builder.b_4 as jq0
          val map = jq0.f(instance)
          if (!map.a) {
            jq0.m(instance, map.b())
          }
          jq0.f(instance).remove(key)
        }
        return builder.a() as jq0
      }
      6 -> {
        val profile = scope as Profile
        val url = payload as String
        val executor = (extra as yq3).g.d
        // Prefetching runs only while ho3.d is set. Any throw clears it, so every later case-6
        // call skips prefetching.
        if (ho3.d.get()) {
          try {
            profile.prefetchUrlAsync(url, null, executor, ProfileCallback(10))
          } catch (e: Throwable) {
            ho3.d.set(false)
          }
        }
        return Unit
      }
      // Parses mute.reasons and mute.default_reason from json into pingTask. Only entries with a
      // non-blank reason and ping_url are kept. For example,
      // [{reason:"a",ping_url:"u"},{reason:"",ping_url:"v"}] adds only ("a","u").
      5 -> {
        val pingTask = extra as it1
        val json = payload as ca.n_2
        var mute: ca.n_2? = null
        try {
          // A missing or unreadable mute object leaves this null, and the reason list is then
          // empty.
          mute = json.v("mute")
        } catch (e: Exception) {
        }
        val reasonArray: ca.i_2? = if (mute != null) bw2.e(mute, "reasons") else null
        val muteReasons: List<wf1>
        if (reasonArray != null) {
          val parsed = ArrayList<wf1>()
          muteReasons = parsed
          val elements = reasonArray.a
          val size = elements.size
          var index = 0
          while (index < size) {
            val element = elements[index] as ca.k
            index++
            val reason: wf1? = try {
              val reasonJson = element.i()
              val name = bw2.a(reasonJson, "reason", "")
              val pingUrl = bw2.a(reasonJson, "ping_url", "")
              if (!name.isBlank() && !pingUrl.isBlank()) {
                wf1(name, pingUrl)
              } else {
                null
              }
            } catch (e: Exception) {
              null
            }
            if (reason != null) {
              parsed.add(reason)
            }
          }
        } else {
          muteReasons = emptyList()
        }
        for (reason in muteReasons) {
          // Reasons are appended, so entries already in pingTask.p stay.
          pingTask.p.add(reason)
        }
        var muteAgain: ca.n_2? = null
        try {
          muteAgain = json.v("mute")
        } catch (e: Exception) {
        }
        var defaultReason: wf1? = null
        if (muteAgain != null) {
          var defaultJson: ca.n_2? = null
          try {
            defaultJson = muteAgain.v("default_reason")
          } catch (e: Exception) {
          }
          if (defaultJson != null) {
            val name = bw2.a(defaultJson, "reason", "")
            val pingUrl = bw2.a(defaultJson, "ping_url", "")
            if (!name.isBlank() && !pingUrl.isBlank()) {
              defaultReason = wf1(name, pingUrl)
            }
          }
        }
        // q is always overwritten. It becomes null when default_reason is missing, unreadable or
        // has a blank field.
        pingTask.q = defaultReason
        return Unit
      }
      // Sets key on a copy of the message, sets bit 2 in its flags and records
      // System.currentTimeMillis().
      4 -> {
        val message = scope as i03
        val key = payload as String
        val store = extra as o03
        val builder: iu0 = message.n() as r3_2
        builder.`b$1`()
        (builder.b_4 as i03).b(key)
        val elapsedTime: Long = System.currentTimeMillis()
        builder.`b$1`()
        val instance = builder.b_4 as i03
        // OR keeps the other bits as they are. For example, flags 1 become 3.
        i03.d(instance, i03.c(instance) or 2)
        i03.f(instance, elapsedTime)
        return builder.a() as i03
      }
      // Starts one async child in parentScope per array element and returns the Deferred list
      // without awaiting. The children run concurrently, and the caller collects their results.
      2 -> {
        val parentScope = scope as CoroutineScope
        val array = payload as ca.i_2
        val mediator = extra as jx1
        // The capacity is the array's size when it is a Collection, otherwise 10.
        val producer = ArrayList<Deferred<Any?>>(array.collectionSizeOrDefault(10))
        val elements = array.a
        val size = elements.size
        var index = 0
        while (index < size) {
          val element = elements[index] as ca.k
          index++
          producer.add(
            parentScope.async(block = JsonItemLambda(mediator, element, null, 7) as suspend CoroutineScope.() -> Any?)
          )
        }
        return producer
      }
      // Same fan-out as case 2, but each child runs JsonItemTask with callback.
      7 -> {
        val parentScope = scope as CoroutineScope
        val array = payload as ca.i_2
        val callback = extra as w8_2
        val producer = ArrayList<Deferred<Any?>>(array.collectionSizeOrDefault(10))
        val elements = array.a
        val size = elements.size
        var index = 0
        while (index < size) {
          val element = elements[index] as ca.k
          index++
          producer.add(
            parentScope.async(block = JsonItemTask(element, callback, null, 1) as suspend CoroutineScope.() -> Any?)
          )
        }
        return producer
      }
      // Sets event_state to 1 on every buffered ping with this gws_query_id. j42.a then receives
      // the same database, after the update has been applied.
      3 -> {
        val sqLiteDatabase: SQLiteDatabase = scope as SQLiteDatabase
        val pingStore = payload as j42
        val whereArgs: Array<String> = arrayOf(extra as String)
        val contentValues = ContentValues()
        contentValues.put("event_state", 1)
        sqLiteDatabase.update("offline_buffered_pings", contentValues, "gws_query_id = ?", whereArgs)
        j42.a(pingStore, sqLiteDatabase)
        return Unit
      }
      // Puts value under key in a copy of the af_2 message and returns the built result. The same
      // copy-before-write step as case 8 comes first.
      1 -> {
        val message = scope as af_2
        val key = payload as String
        val value = extra as tv0
        val builder: iu0 = message.n() as tc_2
        Collections.unmodifiableMap(Collections.unmodifiableMap(af_2.c(builder.b_4 as af_2)))
        builder.`b$1`()
        val instance = builder.b_4 as af_2
        val map = af_2.c(instance)
        if (!map.a) {
          af_2.d(instance, map.b())
        }
        af_2.c(instance).put(key, value)
        return builder.a() as af_2
      }
      // Submits a task built from the feature, dispatcher and flags through client.b. The outcome
      // reaches taskContinuation only through the success and failure listeners, so the Unit
      // returned here carries no result.
      0 -> {
        val client = scope as TaskClient
        val request = payload as PingRequest
        val builder = k.b()
        builder.a = arrayOf(PingApiConstants.feature)
        builder.d = Dispatcher(10, client, request)
        builder.b = false
        builder.c = 1669
        val task = client.b(1, builder.a())
        val taskContinuation = extra as TaskContinuation
        task.addOnSuccessListener(TaskListener(SuccessCallbackHolder(taskContinuation, 15), 3))
          .addOnFailureListener(TaskListener(taskContinuation, 4))
        return Unit
      }
      else -> {
        // Returns the number of bytes read, or -1 at end of stream. When read throws, it returns
        // null and stores the exception in the extra ref for the caller.
        var byteCount: Int? = null
        try {
          val inputStream = (scope as Ref.ObjectRef<*>).element as BufferedInputStream
          val byteRead: Int = inputStream.read(payload as ByteArray)
          byteCount = byteRead
        } catch (e: Exception) {
          (extra as Ref.ObjectRef<Any?>).element = e
        }
        return byteCount
      }
    }
  }
}
