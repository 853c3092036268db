/*
 * Holds an abstract base with three callback hooks for errors, results and messages, plus a
 * companion of static helpers. The helpers cover JSON reading, choosing serializers for generic
 * types, building app-store view intents, lenient string formatting and index checks, thread
 * pools, coroutine bridges, work run-time scheduling, ISO-8601 period parsing, 128-bit block
 * doubling, protobuf wire-format decoding, and deep equality and hashing. The wire decoders share
 * one mutable registers object: readVarint32 leaves its value in registers.a, readVarint64 in
 * registers.b, parsed objects go into registers.c, and registers.d counts nesting depth. Each
 * caller reads the register immediately after the call, before a later read overwrites it.
 */
package android.support.v4.media.session

import ads_mobile_sdk.tf3
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.concurrent.futures.p_2
import billing.ProductKind
import callbacks.CallbackResult
import channels.ChannelProducer
import channels.ChannelSource
import codec.Serializer
import codecs.ArraySerializer
import codecs.CollectionSerializer
import codecs.KeyValueSerializer
import codecs.MapSerializer
import codecs.PlatformSerializers
import codecs.PrimitiveSerializers
import codecs.TripleSerializer
import collections.CollectionsUtils
import collections.MapUtils
import com.google.android.gms.common.api.internal.q_2
import com.google.android.gms.internal.measurement.p0_2
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.a0_2
import com.google.crypto.tink.shaded.protobuf.c1_2
import com.google.crypto.tink.shaded.protobuf.d0_2
import com.google.crypto.tink.shaded.protobuf.h_2
import com.google.crypto.tink.shaded.protobuf.r0_2
import com.google.crypto.tink.shaded.protobuf.y_2
import com.google.crypto.tink.shaded.protobuf.z0
import common.SharedUtils
import compat.TypedParcelables
import errors.Fail
import executors.ManagedExecutor
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import jsonutil.JsonListConverter
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import lists.RandomAccessWrappedList
import lists.ShapedList
import lists.WrappedList
import org.json.JSONException
import org.json.JSONObject
import parsing.DateParser
import parsing.JsonEntryMapper
import period.GroupNumberParser
import period.PeriodUnit
import period.SubscriptionPeriod
import sqlite.SqlConnection
import taskexec.ImmediateExecutor
import app.ads.tasks.ResumeOnTaskListener
import work.BackoffMode
import work.WorkerThreadFactory

/**
 * Subclasses supply the three handlers; the companion helpers neither call them nor depend on
 * them.
 */
abstract class b_2 {

    abstract fun onError(error: Throwable)

    abstract fun onResult(result: CallbackResult)

    abstract fun onMessage(message: String)

    companion object {
        // Returns null both when the key is absent and when it maps to JSONObject.NULL, because
        // org.json isNull reports true in either case; otherwise getString reads the value.
        @JvmStatic
        @Throws(JSONException::class)
        fun getJsonString(key: String, jsonObject: JSONObject): String? {
            // The object is kept only when the key holds a real value, so the null branch below
            // covers missing and null keys alike.
            val source = if (jsonObject.isNull(key)) null else jsonObject
            if (source != null) {
                return source.getString(key)
            }
            return null
        }

        // Reads a length-prefixed sub-message and merges it into the given message.
        @JvmStatic
        @Throws(d0_2::class)
        fun parseLengthPrefixedMessage(
            message: Any,
            schema: z0,
            data: ByteArray,
            position: Int,
            limit: Int,
            registers: p0_2
        ): Int {
            // The first byte is read optimistically as a one-byte length; a negative byte means
            // its continuation bit is set and the slow path must finish the varint.
            var offset = position + 1
            var length = data[position].toInt()
            if (length < 0) {
                offset = readVarint32SlowPath(length, data, offset, registers)
                length = registers.a
            }
            // A negative length can come from a five-byte varint, and a length running past limit
            // would read outside this message's bytes; both are rejected before any parsing.
            if (length < 0 || length > limit - offset) {
                throw d0_2.g()
            }
            // The depth counter is raised before descending, so at most 99 nested levels are
            // accepted.
            if (++registers.d >= 100) {
                throw d0_2("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.")
            }
            // end is both the exclusive bound handed to the schema and the offset returned, so the
            // caller resumes right after this sub-message.
            val end = offset + length
            schema.h(message, data, offset, end, registers)
            // Depth is lowered again after the nested parse so sibling messages at this level see
            // the same count.
            registers.d--
            registers.c = message
            return end
        }

        // On API 34 and later the typed library read does the class check; earlier releases read
        // untyped and filter by class here.
        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String, clazz: Class<*>): Any? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return TypedParcelables.read(bundle, key, clazz)
            }
            // A missing key yields null, and isInstance(null) is false, so absent and mismatched
            // values both end in null.
            val parcelable = bundle.getParcelable<Parcelable>(key)
            if (clazz.isInstance(parcelable)) {
                return parcelable
            }
            return null
        }

        // Checks presence with has before delegating, so a missing key returns null without
        // calling getJsonString.
        @JvmStatic
        @Throws(JSONException::class)
        fun getJsonStringOrNull(key: String, jsonObject: JSONObject): String? =
            if (jsonObject.has(key)) {
                getJsonString(key, jsonObject)
            } else {
                null
            }

        // Null from getJsonString short-circuits the let, so a missing or null field gives a null
        // date without calling the parser.
        @JvmStatic
        @Throws(JSONException::class)
        fun getJsonDate(key: String, jsonObject: JSONObject): Date? =
            getJsonString(key, jsonObject)?.let {
                DateParser.parse(it)
            }

        // Picks a serializer by comparing kClass against fixed collection, map, pair and triple
        // classes, using the already-built type-argument serializers in order. Collections need
        // one entry, maps, entries and pairs two, triples three; a shorter list throws
        // IndexOutOfBoundsException. Anything unmatched goes to PlatformSerializers.
        @JvmStatic
        fun createParametrizedSerializer(
            kClass: KClass<*>,
            serializers: ArrayList<Serializer>,
            elementClass: () -> KClass<*>
        ): Serializer? {
            // HashSet and HashMap are tested on their own before the general Set and Map groups,
            // so they receive different mode numbers (1 and 0) from those groups.
            val serializer: Serializer? =
                if (kClass == Collection::class || kClass == List::class || kClass == MutableList::class ||
                    kClass == ArrayList::class
                ) {
                    CollectionSerializer(serializers[0], 0)
                } else if (kClass == HashSet::class) {
                    CollectionSerializer(serializers[0], 1)
                } else if (kClass == Set::class || kClass == MutableSet::class || kClass == LinkedHashSet::class) {
                    CollectionSerializer(serializers[0], 2)
                } else if (kClass == HashMap::class) {
                    MapSerializer(serializers[0], serializers[1], 0)
                } else if (kClass == Map::class || kClass == MutableMap::class || kClass == LinkedHashMap::class) {
                    MapSerializer(serializers[0], serializers[1], 1)
                } else if (kClass == Map.Entry::class) {
                    KeyValueSerializer(serializers[0], serializers[1], 0)
                } else if (kClass == Pair::class) {
                    KeyValueSerializer(serializers[0], serializers[1], 1)
                } else if (kClass == Triple::class) {
                    TripleSerializer(serializers[0], serializers[1], serializers[2])
                } else if (kClass.java.isArray) {
                    // elementClass is invoked only on this array branch, so callers pay for the
                    // element lookup only when the class is an array.
                    ArraySerializer(elementClass(), serializers[0])
                } else {
                    null
                }
            // The platform fallback gets the same serializers spread as varargs, so unrecognised
            // generic classes still see their type arguments.
            if (serializer == null) {
                return PlatformSerializers.constructForTypeArgs(kClass, *serializers.toTypedArray())
            }
            return serializer
        }

        // Widens an Int to Long and passes a Long through; every other type, including Short, Byte
        // and null, gives null rather than a conversion.
        @JvmStatic
        fun asLong(value: Any?): Long? {
            if (value is Int) {
                return value.toLong()
            }
            if (value is Long) {
                return value
            }
            return null
        }

        // Copies a map, converting nested maps and lists and turning JSONObject.NULL into null.
        @JvmStatic
        fun normalizeJsonMap(map: Map<*, *>): LinkedHashMap<Any?, Any?> {
            // The result is a LinkedHashMap sized from the input, so the source map's iteration
            // order is kept in the copy.
            val result = LinkedHashMap<Any?, Any?>(MapUtils.capacityFor(map.size))
            for (entry in map.entries) {
                val key = entry.key
                var value = entry.value
                // Nested maps recurse through this method and lists go to JsonListConverter, so
                // the whole tree is converted, not only the top level.
                if (value is Map<*, *>) {
                    value = normalizeJsonMap(value)
                } else if (value is List<*>) {
                    value = JsonListConverter.normalize(value)
                } else if (value == JSONObject.NULL) {
                    value = null
                }
                result[key] = value
            }
            return result
        }

        @JvmStatic
        fun listView(list: List<*>): List<*> {
            // The checks run from most specific to least: a ShapedList supplies its own view, a
            // WrappedList is unwrapped to its source instead of being wrapped twice, and only then
            // is a new wrapper made.
            if (list is ShapedList) {
                return list.view()
            }
            if (list is WrappedList) {
                return list.source
            }
            // RandomAccess lists get the RandomAccess-preserving wrapper so indexed access stays
            // recognisable to callers that test for that marker.
            if (list is RandomAccess) {
                return RandomAccessWrappedList(list)
            }
            return WrappedList(list)
        }

        // Never returns null: when the lookup finds nothing, the not-registered path is taken for
        // the class derived from the type.
        @JvmStatic
        fun resolveKotlinType(module: q_2, type: KType): Serializer {
            val serializer = SharedUtils.findSerializer(module, type, true)
                ?: PlatformSerializers.throwNotRegistered(PlatformSerializers.classOf(type))
            return serializer
        }

        // Tries to construct a serializer for the class with no type arguments first, then falls
        // back to the built-in table of primitive serializers, which may also hold nothing and
        // yield null.
        @JvmStatic
        fun getTypeSerializer(kClass: KClass<*>): Serializer? {
            val serializer = PlatformSerializers.constructForTypeArgs(kClass)
            if (serializer == null) {
                return PrimitiveSerializers.builtins[kClass] as Serializer?
            }
            return serializer
        }

        // The list keeps the order of types, so its index i matches type argument i. With
        // failOnMissing true every lookup must succeed or the not-registered path is taken; with
        // it false the result is either complete or null.
        @JvmStatic
        fun createSerializerList(
            module: q_2,
            types: List<KType>,
            failOnMissing: Boolean
        ): ArrayList<Serializer>? {
            if (failOnMissing) {
                val list = ArrayList<Serializer>(CollectionsUtils.sizeOrDefault(types, 10))
                for (type in types) {
                    list.add(resolveKotlinType(module, type))
                }
                return list
            }
            val list = ArrayList<Serializer>(CollectionsUtils.sizeOrDefault(types, 10))
            for (type in types) {
                // Returns null on the first missing serializer, so a partially filled list is
                // never handed back.
                val serializer = SharedUtils.findSerializer(module, type, false) ?: return null
                list.add(serializer)
            }
            return list
        }

        // Builds a map from every key of the JSON object, converting each entry through
        // JsonEntryMapper with the given flag, then hands the map to MapUtils for a read-only
        // form.
        @JvmStatic
        fun jsonObjectToMap(obj: JSONObject, flag: Boolean): Map<*, *> {
            val keys = obj.keys().asSequence()
            val toEntry = JsonEntryMapper(0, obj, flag)
            val map = LinkedHashMap<Any?, Any?>()
            for (key in keys) {
                // The mapper returns an untyped result that is cast to Pair here; its first
                // element becomes the key and its second the value.
                val entry = toEntry.invoke(key) as Pair<*, *>
                map[entry.first] = entry.second
            }
            return MapUtils.optimizeReadOnly(map)
        }

        // Runs a reflection check and turns the two reflection lookup failures into false with a
        // log entry. Any other exception thrown by check propagates to the caller.
        @JvmStatic
        fun guardReflection(description: String, check: () -> Boolean): Boolean {
            try {
                val available = check()
                if (!available) {
                    // A check that runs but reports false is logged with the bare description, so
                    // it can be told apart from the prefixed exception messages below.
                    Log.e("ReflectionGuard", description)
                }
                return available
            } catch (e: ClassNotFoundException) {
                Log.e("ReflectionGuard", "ClassNotFound: $description")
            } catch (e: NoSuchMethodException) {
                Log.e("ReflectionGuard", "NoSuchMethod: $description")
            }
            return false
        }

        // Builds an https details link carrying id and referrer first, then appends extra
        // parameters, and targets the intent at the store package so another browser or app does
        // not handle it.
        @JvmStatic
        fun playStoreDetailsIntent(appId: String, referrer: String, extraParams: Map<String, String>?): Intent {
            val builder = Uri.Builder().scheme("https").authority("play.google.com").path("store/apps/details")
                .appendQueryParameter("id", appId).appendQueryParameter("referrer", referrer)
            if (extraParams != null) {
                for (entry in extraParams.entries) {
                    val key = entry.key
                    // Extra entries named id or referrer are dropped, so callers cannot override
                    // or duplicate the two required parameters.
                    if (key != "id" && key != "referrer") {
                        builder.appendQueryParameter(key, entry.value)
                    }
                }
            }
            val uri = builder.build()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            return intent
        }

        @JvmStatic
        fun playStoreOverlayIntent(
            appId: String,
            referrer: String,
            callerId: String,
            extraParams: Map<String, String>
        ): Intent {
            // Shares the query building of playStoreDirectUri, so the same rule of skipping id and
            // referrer extras holds here.
            val intent = Intent(Intent.ACTION_VIEW, playStoreDirectUri(appId, referrer, extraParams))
            intent.setPackage("com.android.vending")
            // The three extras ride on the intent, not the URI, and are read by the receiving
            // store app rather than the link.
            intent.putExtra("overlay", true)
            intent.putExtra("callerId", callerId)
            intent.putExtra("hsdp_caller_source", "hpoa")
            return intent
        }

        // Replaces each %s in order with an argument rendered by safeToString. Missing arguments
        // leave later %s markers untouched; surplus arguments are appended in brackets. Example:
        // format("a %s b %s", 1) gives "a 1 b %s", and format("x %s", 1, 2) gives "x 1 [2]".
        @JvmStatic
        fun format(template: String, vararg args: Any?): String {
            // The capacity guesses 16 characters per argument; it only sizes the builder and
            // limits nothing.
            val sb = StringBuilder(template.length + args.size * 16)
            var childIndex = 0
            var argIndex = 0

            // The loop stops when either the arguments run out or no further %s is found,
            // whichever comes first.
            while (argIndex < args.size) {
                val index = template.indexOf("%s", childIndex)

                if (index == -1) break

                // Copies the literal text between the previous marker and this one, then the
                // argument; childIndex then skips the two-character marker.
                sb.append(template, childIndex, index)
                sb.append(safeToString(args[argIndex]))
                childIndex = index + 2
                argIndex++
            }

            // Appends whatever follows the last substituted marker, including any %s markers left
            // unfilled.
            sb.append(template, childIndex, template.length)

            // Leftover arguments start with " [" and are joined by ", ", so two extras render as "
            // [a, b]".
            if (argIndex < args.size) {
                var separator = " ["
                while (argIndex < args.size) {
                    sb.append(separator)
                    sb.append(safeToString(args[argIndex]))
                    argIndex++
                    separator = ", "
                }

                sb.append(']')
            }

            return sb.toString()
        }

        // Accepts 0 <= index < size. Otherwise the message tells which bound failed: index 5 with
        // size 3 gives "index (5) must be less than size (3)", and index -1 gives "index (-1) must
        // not be negative".
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String?
            if (index >= 0) {
                // A negative size is reported as an argument failure on the size itself before the
                // index is blamed; the builder capacity is the size's digit count plus 15.
                if (size < 0) {
                    val capacity = size.toString().length + 15
                    Fail.illegalArgument(NumberText.prefixed(size, "negative size: ", StringBuilder(capacity)))
                    return
                }
                message = SharedUtils.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = SharedUtils.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        // Same parameter rules as playStoreDetailsIntent but with path "d", and here the extra map
        // must not be null.
        @JvmStatic
        fun playStoreDirectUri(appId: String, referrer: String, extraParams: Map<String, String>): Uri {
            val builder = Uri.Builder().scheme("https").authority("play.google.com").path("d")
                .appendQueryParameter("id", appId).appendQueryParameter("referrer", referrer)
            for (entry in extraParams.entries) {
                val key = entry.key
                if (key != "id" && key != "referrer") {
                    builder.appendQueryParameter(key, entry.value)
                }
            }
            return builder.build()
        }

        // Validates a range from start to end against size, allowing end == size. The message
        // names the first bad bound: start outside 0..size, then end outside 0..size, then end
        // below start. Example: start 4, end 2, size 5 gives "end index (2) must not be less than
        // start index (4)".
        @JvmStatic
        fun checkFromIndexSize(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            SharedUtils.lenientFormat(
                                "end index (%s) must not be less than start index (%s)",
                                end,
                                start
                            )
                        } else {
                            badPositionIndex(end, size, "end index")
                        }
                    } else {
                        badPositionIndex(start, size, "start index")
                    }
                )
            }
        }

        // Builds the message for a position outside 0..size, or takes the negative-size failure
        // path. Example: index 7, size 5, description "end index" gives "end index (7) must not be
        // greater than size (5)".
        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, description: String): String? {
            if (index < 0) {
                return SharedUtils.lenientFormat("%s (%s) must not be negative", description, index)
            }
            if (size >= 0) {
                return SharedUtils.lenientFormat(
                    "%s (%s) must not be greater than size (%s)",
                    description,
                    index,
                    size
                )
            }
            // Reached only for a negative size; the null return follows the call to the failure
            // helper.
            val length = size.toString().length
            Fail.illegalArgument(NumberText.prefixed(size, "negative size: ", StringBuilder(length + 15)))
            return null
        }

        // Renders any value for format and never lets a failing toString escape: the exception is
        // logged and replaced by a marker string.
        @JvmStatic
        fun safeToString(value: Any?): String {
            if (value == null) {
                return "null"
            }
            try {
                return value.toString()
            } catch (e: Exception) {
                // The class name plus the identity hash in hex names the object without calling
                // its own toString again.
                val description = Concatenation.joinThree(
                    value.javaClass.name,
                    "@",
                    Integer.toHexString(System.identityHashCode(value))
                )
                Logger.getLogger("com.google.common.base.Strings")
                    .logp(
                        Level.WARNING,
                        "com.google.common.base.Strings",
                        "lenientToString",
                        "Exception during lenientFormat for $description",
                        e
                    )
                // Example result: "<com.x.Foo@1a2b threw java.lang.IllegalStateException>".
                return Concatenation.joinFive("<", description, " threw ", e.javaClass.name, ">")
            }
        }

        // Core and maximum pool size are both maxThreads and the queue is unbounded, so the pool
        // holds at most maxThreads threads and surplus tasks wait in the queue instead of being
        // rejected.
        @JvmStatic
        fun createThreadPoolExecutor(
            maxThreads: Int,
            idleTimeout: Duration,
            name: String
        ): ManagedExecutor {
            val handler = tf3(name)
            // The idle timeout is truncated to whole seconds; 1.9 seconds becomes 1.
            val executor = ThreadPoolExecutor(
                maxThreads,
                maxThreads,
                idleTimeout.toLong(DurationUnit.SECONDS),
                TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>(),
                handler
            )
            return ManagedExecutor(executor, false, handler, 9)
        }

        // Thread count is available processors minus one, capped at 4 and floored at 2: 8
        // processors give 4, 4 give 3, and 2 give 2.
        @JvmStatic
        fun createWorkerExecutor(flag: Boolean): ExecutorService {
            val threadFactory = WorkerThreadFactory(flag)
            return Executors.newFixedThreadPool(
                Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                threadFactory
            )
        }

        // Maps each ProductKind to a fixed label; the when has no else, so adding an enum value
        // fails compilation until it is mapped here.
        @JvmStatic
        fun subscriptionTypeName(type: ProductKind): String {
            return when (type) {
                ProductKind.SUBS -> "AUTO_RENEWABLE_SUBSCRIPTION"
                ProductKind.INAPP -> "NON_SUBSCRIPTION"
                ProductKind.UNKNOWN -> "UNKNOWN"
            }
        }

        // Bridges a Task to a coroutine: a task that has already completed is answered at once,
        // otherwise the coroutine suspends until a completion listener resumes it.
        @JvmStatic
        suspend fun Task<*>.awaitResult(): Any? {
            if (isComplete()) {
                // A failure is checked before cancellation, so a finished task carrying an
                // exception rethrows that exception even if it is also marked cancelled.
                val exception = this.exception
                if (exception == null) {
                    if (isCanceled) {
                        throw CancellationException("Task $this was cancelled normally.")
                    }
                    return getResult()
                }
                throw exception
            }
            // The listener runs on ImmediateExecutor, so the resume happens on the thread that
            // completes the task, without another hop.
            return suspendCancellableCoroutine { continuation ->
                addOnCompleteListener(ImmediateExecutor.instance, ResumeOnTaskListener(continuation, 2))
            }
        }

        // Suspends until the producer is closed, then always runs onClose.
        @JvmStatic
        suspend fun awaitCloseSuspend(scope: ChannelProducer, onClose: () -> Unit) {
            // The call is valid only from the producer's own Job; any other context takes the
            // illegal-state path and returns before the try, so onClose is not run there.
            if (coroutineContext[Job] !== scope) {
                Fail.illegalState("awaitClose() can only be invoked from the producer context")
                return
            }
            // Suspends until the channel source signals close through the callback built from the
            // continuation.
            try {
                suspendCancellableCoroutine<Any?> { continuation ->
                    (scope as ChannelSource).onClose(p_2(continuation, 2))
                }
            } finally {
                // The finally block runs onClose both after a normal close and when the waiting
                // coroutine is cancelled.
                onClose()
            }
        }

        // Computes when a work item should run next, from its backoff and period settings.
        @JvmStatic
        fun computeNextRunTime(
            isBackedOff: Boolean,
            runAttemptCount: Int,
            backoffMode: BackoffMode,
            backoffDelay: Long,
            lastEnqueueTime: Long,
            periodCount: Int,
            isPeriodic: Boolean,
            initialDelay: Long,
            flexDuration: Long,
            intervalDuration: Long,
            nextScheduleTimeOverride: Long
        ): Long {
            // An explicit override applies only to periodic work; after the first period it is
            // raised to at least lastEnqueueTime + 900000. Example: lastEnqueueTime 1000 and
            // override 5000 with periodCount 1 give 901000.
            if (nextScheduleTimeOverride != Long.MAX_VALUE && isPeriodic) {
                if (periodCount != 0) {
                    val earliest = lastEnqueueTime + 900000L
                    if (nextScheduleTimeOverride < earliest) {
                        return earliest
                    }
                }
                return nextScheduleTimeOverride
            }
            // Backoff outranks the periodic and one-time paths whenever no periodic override
            // applied.
            if (isBackedOff) {
                // Linear backoff grows as delay times attempts: 30000 over 3 attempts gives 90000.
                val delay = if (backoffMode == BackoffMode.LINEAR) {
                    backoffDelay * runAttemptCount
                } else {
                    // Exponential backoff is backoffDelay times 2^(attempts-1), computed in float
                    // with scalb: 30000 at attempt 3 gives 120000.
                    Math.scalb(backoffDelay.toFloat(), runAttemptCount - 1).toLong()
                }
                // The delay is capped at 18000000 before being added to lastEnqueueTime.
                return lastEnqueueTime + (if (delay > 18000000L) 18000000L else delay)
            }
            if (isPeriodic) {
                // The first period waits initialDelay after enqueue; later periods wait a full
                // interval.
                val scheduled = if (periodCount == 0) {
                    lastEnqueueTime + initialDelay
                } else {
                    lastEnqueueTime + intervalDuration
                }
                // In the first period only, a flex window shorter than the interval pushes the
                // start to its opening. Example: lastEnqueueTime 1000, initialDelay 0, interval
                // 3600000, flex 600000 give 3001000.
                if (flexDuration != intervalDuration && periodCount == 0) {
                    return intervalDuration - flexDuration + scheduled
                }
                return scheduled
            }
            // One-time work with lastEnqueueTime -1 has no enqueue time, so Long.MAX_VALUE is
            // returned as "no run scheduled".
            if (lastEnqueueTime == -1L) {
                return Long.MAX_VALUE
            }
            return lastEnqueueTime + initialDelay
        }

        // Parses an ISO-8601 period such as "P1M" into a length counted in its smallest unit.
        @JvmStatic
        fun parsePeriod(period: String): SubscriptionPeriod {
            // The lookahead (?!$) rejects a bare "P"; each of the four optional groups captures a
            // year, month, week or day count in that fixed order.
            val match = Regex(
                "^P(?!\$)(\\d+(?:\\.\\d+)?Y)?(\\d+(?:\\.\\d+)?M)?(\\d+(?:\\.\\d+)?W)?(\\d+(?:\\.\\d+)?D)?\$"
            ).matchEntire(period)
            val parsed: Pair<Int, PeriodUnit>
            if (match != null) {
                val toNumber = GroupNumberParser.instance
                val yearsText = match.groupValues[1]
                val monthsText = match.groupValues[2]
                val weeksText = match.groupValues[3]
                val daysText = match.groupValues[4]
                val years = (toNumber.invoke(yearsText) as Number).toInt()
                val months = (toNumber.invoke(monthsText) as Number).toInt()
                val weeks = (toNumber.invoke(weeksText) as Number).toInt()
                val days = (toNumber.invoke(daysText) as Number).toInt()
                // The unit is the smallest one with a positive count, so "P1Y2M" is counted in
                // months and "P1W3D" in days.
                val unit = if (days > 0) {
                    PeriodUnit.DAY
                } else if (weeks > 0) {
                    PeriodUnit.WEEK
                } else if (months > 0) {
                    PeriodUnit.MONTH
                } else if (years > 0) {
                    PeriodUnit.YEAR
                } else {
                    PeriodUnit.UNKNOWN
                }
                // Larger units are converted into the chosen one: "P1Y2M" gives 12 + 2 = 14
                // months, and "P1W3D" gives 7 + 3 = 10 days.
                val total: Double = when (unit) {
                    PeriodUnit.YEAR -> years.toDouble()
                    PeriodUnit.MONTH -> years * 12.0 + months
                    // Week totals turn months and years into weeks using the fixed factors
                    // 4.345238095238096 and 52.142857142857146.
                    PeriodUnit.WEEK -> weeks + (months * 4.345238095238096 + years * 52.142857142857146)
                    PeriodUnit.DAY -> weeks * 7.0 + (months * 30.0 + years * 365.0) + days
                    PeriodUnit.UNKNOWN -> 0.0
                }
                // The fractional total is rounded to an Int, so a week total of 4.345 from "P1M1W"
                // style mixes ends as a whole count.
                parsed = Pair(SharedUtils.roundToInt(total), unit)
            } else {
                // Text that fails the pattern yields length 0 with UNKNOWN instead of an
                // exception; the original text is still kept in the result.
                parsed = Pair(0, PeriodUnit.UNKNOWN)
            }
            // The period text is stored unchanged alongside the computed length and unit.
            return SubscriptionPeriod(parsed.first, parsed.second, period)
        }

        // Doubles a 16-byte block in GF(2^128), reducing with 0x87.
        @JvmStatic
        fun gfDouble(bytes: ByteArray): ByteArray? =
            when (bytes.size == 16) {
                true -> {
                    // Treats the 16 bytes as one big-endian 128-bit number and shifts it left by
                    // one bit into a fresh array; the input is left unchanged.
                    val result = ByteArray(16)

                    for (i in 0 until 16) {
                        // Masking with 254 keeps the low seven bits of the shifted byte and clears
                        // bit 0 for the carry.
                        result[i] =
                            (bytes[i].toInt() shl 1 and 254).toByte()

                        if (i < 15) {
                            val temp = result[i]
                            // The top bit of the next byte moves into bit 0 of this one; byte 15
                            // has no next byte and gets no carry.
                            val j = (bytes[i + 1].toInt() shr 7 and 1).toByte()
                            result[i] = (temp.toInt() or j.toInt()).toByte()
                        }
                    }

                    val temp = result[15]
                    // The sign-extended shift of bytes[0] yields all ones when its top bit is set
                    // and zero otherwise, so the and gives 135 or 0. Example: a block of 0x80
                    // followed by fifteen zeros doubles to fifteen zeros and a final 0x87.
                    val j = (bytes[0].toInt() shr 7 and 135).toByte()
                    result[15] = (temp.toInt() xor j.toInt()).toByte()

                    result
                }

                else -> {
                    // Any size other than 16 takes the argument-failure path; the null after it is
                    // the expression's value if that path returns.
                    Fail.illegalArgument("value must be a block.")
                    null
                }
            }

        // Reads a varint length, then the bytes that follow, leaving the resulting value in
        // registers.c and returning the offset just past the bytes.
        @JvmStatic
        @Throws(d0_2::class)
        fun parseBytesField(data: ByteArray, position: Int, registers: p0_2): Int {
            val offset = readVarint32(data, position, registers)
            val length = registers.a
            // A negative length comes from an over-long varint; a length longer than the remaining
            // array is rejected before any copy is made.
            if (length < 0) {
                throw d0_2.e()
            }
            if (length > data.size - offset) {
                throw d0_2.g()
            }
            // A zero length stores the shared h_2.b_4 value and returns without advancing past the
            // length varint.
            if (length == 0) {
                registers.c = h_2.b_4
                return offset
            }
            registers.c = h_2.f(offset, length, data)
            return offset + length
        }

        // Combines four bytes with the first as least significant; masking with 255 stops sign
        // extension. Bytes 01 02 03 04 give 0x04030201.
        @JvmStatic
        fun readLittleEndianInt(startIndex: Int, buffer: ByteArray): Int =
            ((buffer[startIndex].toInt() and 255 or (((buffer[startIndex + 1].toInt() and 255) shl 8)) or (((buffer[startIndex + 2].toInt() and 255) shl 16)) or (((buffer[startIndex + 3].toInt() and 255) shl 24))))

        // Same little-endian assembly over eight bytes into a Long; the caller must guarantee
        // startIndex + 7 is within buffer.
        @JvmStatic
        fun readLittleEndianLong(
            startIndex: Int,
            buffer: ByteArray
        ): Long = (((((((buffer[startIndex].toLong() and 255).toLong() or ((buffer[startIndex + 1].toLong() and 255).toLong() shl 8)) or ((buffer[startIndex + 2].toLong() and 255).toLong() shl 16)) or ((buffer[startIndex + 3].toLong() and 255).toLong() shl 24)) or ((buffer[startIndex + 4].toLong() and 255).toLong() shl 32)) or ((buffer[startIndex + 5].toLong() and 255).toLong() shl 40)) or ((buffer[startIndex + 6].toLong() and 255).toLong() shl 48)) or ((buffer[startIndex + 7].toLong() and 255).toLong() shl 56)

        // Reads consecutive length-prefixed messages that share the same tag.
        @JvmStatic
        @Throws(d0_2::class)
        fun parseMessageList(
            schema: z0,
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            list: a0_2<Any>,
            registers: p0_2
        ): Int {
            // The first element is parsed without reading a tag because the caller has already
            // consumed it; every later element must be preceded by the same tag.
            val message = schema.d()
            // After each parse the element goes through schema.b, is stored in registers.c and is
            // appended to the list.
            var offset = parseLengthPrefixedMessage(message, schema, data, position, limit, registers)
            schema.b(message)
            registers.c = message
            list.add(message)
            while (offset < limit) {
                // next is the offset after the peeked tag; if the tag differs the loop breaks and
                // returns offset, which still points before that tag so the caller reads it again.
                val next = readVarint32(data, offset, registers)
                if (tag != registers.a) {
                    break
                }
                val element = schema.d()
                offset = parseLengthPrefixedMessage(element, schema, data, next, limit, registers)
                schema.b(element)
                registers.c = element
                list.add(element)
            }
            return offset
        }

        // Stores a field the schema does not know, keyed by its full tag, choosing how to read it
        // from the wire type in the low three bits. Returns the offset just after the field.
        @JvmStatic
        @Throws(d0_2::class)
        fun parseUnknownField(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            unknownFields: c1_2,
            registers: p0_2
        ): Int {
            // Field number zero is invalid in the protobuf wire format and is rejected before the
            // wire type is looked at.
            if (tag ushr 3 == 0) {
                throw d0_2.a()
            }
            when (tag and 7) {
                // Wire type 0 is a varint read as 64 bits, so the value comes from registers.b,
                // not registers.a.
                0 -> {
                    val end = readVarint64(data, position, registers)
                    unknownFields.d(tag, registers.b)
                    return end
                }

                // Wire type 1 is a fixed 8-byte little-endian value; no bounds check against limit
                // is made here.
                1 -> {
                    unknownFields.d(tag, readLittleEndianLong(position, data))
                    return position + 8
                }

                // Wire type 2 is length-delimited and uses the same length checks and empty-value
                // case as parseBytesField.
                2 -> {
                    val offset = readVarint32(data, position, registers)
                    val length = registers.a
                    if (length < 0) {
                        throw d0_2.e()
                    }
                    if (length > data.size - offset) {
                        throw d0_2.g()
                    }
                    if (length == 0) {
                        unknownFields.d(tag, h_2.b_4)
                    } else {
                        unknownFields.d(tag, h_2.f(offset, length, data))
                    }
                    return offset + length
                }

                // Wire type 3 starts a group; fields are collected into a new container until the
                // matching end-group tag appears.
                3 -> {
                    val group = c1_2.c()
                    // The end tag keeps the field number and sets wire type 4: a start tag of 43
                    // (field 5) expects an end tag of 44.
                    val endTag = tag and 7.inv() or 4
                    if (++registers.d >= 100) {
                        throw d0_2("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.")
                    }
                    var offset = position
                    var lastTag = 0
                    // Each nested field is parsed recursively into the group container, so groups
                    // inside groups are handled with the shared depth counter.
                    while (offset < limit) {
                        offset = readVarint32(data, offset, registers)
                        lastTag = registers.a
                        // The loop exits on the end tag with offset already past it, which is what
                        // the method returns on success.
                        if (lastTag == endTag) {
                            break
                        }
                        offset = parseUnknownField(lastTag, data, offset, limit, group, registers)
                    }
                    // Depth is lowered before the final check; running past limit or ending
                    // without the end tag fails as malformed input.
                    registers.d--
                    if (offset > limit || lastTag != endTag) {
                        throw d0_2.f()
                    }
                    unknownFields.d(tag, group)
                    return offset
                }

                // Wire type 5 is a fixed 4-byte little-endian value.
                5 -> {
                    unknownFields.d(tag, readLittleEndianInt(position, data))
                    return position + 4
                }

                else -> {
                    // Wire type 4 (a stray end group) and types 6 and 7 are rejected.
                    throw d0_2.a()
                }
            }
        }

        // Continues a varint whose first byte had the continuation bit set.
        @JvmStatic
        fun readVarint32SlowPath(
            firstByte: Int,
            data: ByteArray,
            position: Int,
            registers: p0_2
        ): Int {
            // Each following byte adds seven more bits while its top bit is set. Example: bytes
            // 0xAC 0x02 give 44 from the first byte and 2 shl 7 from the second, so 300, and the
            // returned offset is one past the 0x02.
            var value = firstByte and 0x7f
            val b1 = data[position]
            // A non-negative byte has its continuation bit clear, so it is the last byte and is
            // added without masking.
            if (b1 >= 0) {
                registers.a = value or (b1.toInt() shl 7)
                return position + 1
            }
            value = value or ((b1.toInt() and 0x7f) shl 7)
            val b2 = data[position + 1]
            if (b2 >= 0) {
                registers.a = value or (b2.toInt() shl 14)
                return position + 2
            }
            value = value or ((b2.toInt() and 0x7f) shl 14)
            val b3 = data[position + 2]
            if (b3 >= 0) {
                registers.a = value or (b3.toInt() shl 21)
                return position + 3
            }
            value = value or ((b3.toInt() and 0x7f) shl 21)
            val b4 = data[position + 3]
            if (b4 >= 0) {
                registers.a = value or (b4.toInt() shl 28)
                return position + 4
            }
            // The fifth byte fills bits 28 to 31; any bits above 32 are dropped by Int arithmetic.
            value = value or ((b4.toInt() and 0x7f) shl 28)
            // Skips the remaining bytes of an over-long varint.
            var offset = position + 4
            while (data[offset] < 0) {
                offset++
            }
            // The value keeps only the bits from the first five bytes; any skipped bytes add
            // nothing.
            registers.a = value
            return offset + 1
        }

        // Fast path for a one-byte varint (0 to 127); longer values go to readVarint32SlowPath
        // with the offset already past the first byte.
        @JvmStatic
        fun readVarint32(data: ByteArray, position: Int, registers: p0_2): Int {
            val offset = position + 1
            val b = data[position]
            if (b >= 0) {
                registers.a = b.toInt()
                return offset
            }
            return readVarint32SlowPath(b.toInt(), data, offset, registers)
        }

        // Reads consecutive varints that share the same tag.
        @JvmStatic
        fun parseRepeatedVarint32(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            list: a0_2<*>,
            registers: p0_2
        ): Int {
            // Like parseMessageList: the first value's tag was consumed by the caller, and each
            // later value is taken only if the next tag matches.
            val intList = list as y_2
            var offset = readVarint32(data, position, registers)
            intList.addInt(registers.a)
            while (offset < limit) {
                val next = readVarint32(data, offset, registers)
                // On a different tag the loop breaks with offset still before that tag, so the
                // caller reads it next.
                if (tag != registers.a) {
                    break
                }
                offset = readVarint32(data, next, registers)
                intList.addInt(registers.a)
            }
            // The returned offset is just past the last value taken, or the unread tag after it.
            return offset
        }

        // Decodes a varint of any length into registers.b, seven bits per byte from least
        // significant upward, and returns the offset after its last byte.
        @JvmStatic
        fun readVarint64(data: ByteArray, position: Int, registers: p0_2): Int {
            val offset = position + 1
            val first = data[position].toLong()
            if (first >= 0L) {
                registers.b = first
                return offset
            }
            // The first two bytes are combined before the loop, so the loop starts by reading the
            // third byte at index position + 2.
            var index = position + 2
            var b = data[offset]
            var value = first and 0x7fL or ((b.toInt() and 0x7f).toLong() shl 7)
            var shift = 7
            // Continues while the byte just read has its continuation bit set; each new byte's
            // seven bits go seven places higher.
            while (b < 0) {
                b = data[index]
                shift += 7
                value = value or ((b.toInt() and 0x7f).toLong() shl shift)
                index++
            }
            registers.b = value
            return index
        }

        // Structural equality across arrays, lists and maps, recursing into elements. Doubles and
        // floats compare by doubleEquals and floatEquals, so NaN equals NaN and -0.0 equals 0.0.
        // Values of different container kinds fall through to plain equals.
        @JvmStatic
        fun deepEquals(obj1: Any?, obj2: Any?): Boolean {
            // Identity first makes equal references and two nulls return true before any type
            // test.
            if (obj1 === obj2) {
                return true
            }
            if (obj1 == null || obj2 == null) {
                return false
            }
            // Primitive arrays of the same kind compare by content; mixed kinds such as IntArray
            // against LongArray reach the final equals, which is false for arrays.
            if (obj1 is ByteArray && obj2 is ByteArray) {
                return obj1.contentEquals(obj2)
            }
            if (obj1 is IntArray && obj2 is IntArray) {
                return obj1.contentEquals(obj2)
            }
            if (obj1 is LongArray && obj2 is LongArray) {
                return obj1.contentEquals(obj2)
            }
            // Arrays and lists of different sizes skip their branch and fall through to the false
            // at the end.
            if (obj1 is DoubleArray && obj2 is DoubleArray) {
                if (obj1.size == obj2.size) {
                    for (i in obj1.indices) {
                        if (!doubleEquals(obj1[i], obj2[i])) {
                            return false
                        }
                    }
                    return true
                }
            } else if (obj1 is FloatArray && obj2 is FloatArray) {
                if (obj1.size == obj2.size) {
                    for (i in obj1.indices) {
                        if (!floatEquals(obj1[i], obj2[i])) {
                            return false
                        }
                    }
                    return true
                }
            } else if (obj1 is Array<*> && obj2 is Array<*>) {
                if (obj1.size == obj2.size) {
                    for (i in obj1.indices) {
                        if (!deepEquals(obj1[i], obj2[i])) {
                            return false
                        }
                    }
                    return true
                }
            } else if (obj1 is List<*> && obj2 is List<*>) {
                if (obj1.size == obj2.size) {
                    val iterator = obj1.iterator()
                    val iterator2 = obj2.iterator()
                    // Sizes were already checked equal, so both iterators run out together.
                    while (iterator.hasNext() && iterator2.hasNext()) {
                        if (!deepEquals(iterator.next(), iterator2.next())) {
                            return false
                        }
                    }
                    return true
                }
            } else {
                // Reached only when neither value is one of the handled array or list kinds; maps
                // are compared below and everything else here.
                if (obj1 !is Map<*, *> || obj2 !is Map<*, *>) {
                    if (obj1 is Double && obj2 is Double) {
                        return doubleEquals(obj1.toDouble(), obj2.toDouble())
                    }
                    if (obj1 is Float && obj2 is Float) {
                        return floatEquals(obj1.toFloat(), obj2.toFloat())
                    }
                    return obj1 == obj2
                }
                if (obj1.size == obj2.size) {
                    // Map comparison ignores iteration order: every entry of the first map must
                    // find an entry in the second whose key is deeply equal.
                    for (entry in obj1.entries) {
                        val key = entry.key
                        // Each key rescans the second map from the start, so the comparison costs
                        // about n times m key comparisons.
                        val iterator = obj2.entries.iterator()
                        var match: Map.Entry<*, *>
                        // Finds the entry of the other map whose key is deeply equal.
                        do {
                            if (!iterator.hasNext()) {
                                return false
                            }
                            match = iterator.next()
                        } while (!deepEquals(key, match.key))
                        // Only the first matching key is checked; its value must be deeply equal
                        // too.
                        if (!deepEquals(entry.value, match.value)) {
                            return false
                        }
                    }
                    return true
                }
            }
            // Reached when same-kind containers differ in size.
            return false
        }

        // Hash consistent with deepEquals: arrays and lists hash their elements in order, maps
        // hash order-free, and zero signs are normalised so -0.0 and 0.0 hash alike.
        @JvmStatic
        fun deepHashCode(value: Any?): Int {
            if (value == null) {
                return 0
            }
            if (value is ByteArray) {
                return value.contentHashCode()
            }
            if (value is IntArray) {
                return value.contentHashCode()
            }
            if (value is LongArray) {
                return value.contentHashCode()
            }
            // Mirrors the element hash of Double, with -0.0 folded to 0.0 first, combined with the
            // usual 31-based rolling hash.
            if (value is DoubleArray) {
                var hash = 1
                for (element in value) {
                    // Treats -0.0 like 0.0.
                    val normalized = if (element == 0.0) 0.0 else element
                    // doubleToLongBits gives every NaN the same bits, so NaN elements hash alike,
                    // matching doubleEquals.
                    val doubleToLongBits = java.lang.Double.doubleToLongBits(normalized)
                    hash = hash * 31 + (doubleToLongBits xor (doubleToLongBits ushr 32)).toInt()
                }
                return hash
            }
            if (value is FloatArray) {
                var hash = 1
                for (element in value) {
                    val normalized = if (element == 0.0f) 0.0f else element
                    hash = hash * 31 + java.lang.Float.floatToIntBits(normalized)
                }
                return hash
            }
            // Object arrays and lists share the same ordered formula, so an array and a list with
            // deeply equal elements hash alike.
            if (value is Array<*>) {
                var hash = 1
                for (element in value) {
                    hash = hash * 31 + deepHashCode(element)
                }
                return hash
            }
            if (value is List<*>) {
                var hash = 1
                val iterator = value.iterator()
                while (iterator.hasNext()) {
                    hash = hash * 31 + deepHashCode(iterator.next())
                }
                return hash
            }
            if (value is Map<*, *>) {
                // Entry hashes are summed, so the map hash does not depend on iteration order,
                // matching the order-free map comparison.
                var hash = 0
                for (entry in value.entries) {
                    val keyHash = deepHashCode(entry.key) * 31
                    // The key hash is multiplied by 31 before the xor, so swapping a key and its
                    // value changes the entry hash.
                    hash += deepHashCode(entry.value) xor keyHash
                }
                return hash
            }
            // Boxed doubles and floats get the same zero folding as the array branches.
            if (value is Double) {
                val doubleValue = value.toDouble()
                val doubleToLongBits = java.lang.Double.doubleToLongBits(
                    if (doubleValue != 0.0) doubleValue else 0.0
                )
                return (doubleToLongBits xor (doubleToLongBits ushr 32)).toInt()
            }
            if (value is Float) {
                val floatValue = value.toFloat()
                return java.lang.Float.floatToIntBits(
                    if (floatValue != 0.0f) floatValue else 0.0f
                )
            }
            // Any other value uses its own hashCode, matching the plain equals used by deepEquals.
            return value.hashCode()
        }

        // Folds -0.0 to 0.0 on both sides before comparing and treats two NaNs as equal; the two
        // spellings of the zero test do the same folding.
        @JvmStatic
        fun doubleEquals(first: Double, second: Double): Boolean =
            (if (first == 0.0) 0.0 else first) == (if (second != 0.0) second else 0.0) ||
                first.isNaN() && second.isNaN()

        @JvmStatic
        fun floatEquals(first: Float, second: Float): Boolean =
            (if (first == 0.0f) 0.0f else first) == (if (second != 0.0f) second else 0.0f) ||
                first.isNaN() && second.isNaN()

        // Runs the SQLite changes() function, which reports rows changed by the connection's most
        // recent INSERT, UPDATE or DELETE; use closes the statement even if step or getLong
        // throws.
        @JvmStatic
        fun getChangesCount(database: SqlConnection): Int {
            val count = database.prepare("SELECT changes()").use { statement ->
                statement.step()
                statement.getLong(0)
            }
            // changes() yields a Long and is narrowed to Int.
            return count.toInt()
        }

        @JvmStatic
        fun invariantProjection(type: kotlin.jvm.internal.d0_2): KTypeProjection =
            KTypeProjection(KVariance.INVARIANT, type)

        // Merges a group-delimited message using the full message schema.
        @JvmStatic
        @Throws(d0_2::class)
        fun parseGroupMessage(
            message: Any,
            schema: z0,
            data: ByteArray,
            position: Int,
            limit: Int,
            endTag: Int,
            registers: p0_2
        ): Int {
            // The cast needs the full message schema, since only it takes the end tag parameter;
            // another schema type fails with ClassCastException here.
            val messageSchema = schema as r0_2
            // Shares the nesting limit with the length-prefixed path, so groups and sub-messages
            // count toward one depth of 100.
            if (++registers.d >= 100) {
                throw d0_2("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.")
            }
            // Parsing is bounded by limit and endTag; the returned offset is where the caller
            // resumes.
            val offset = messageSchema.E(message, data, position, limit, endTag, registers)
            // Depth is lowered and the message stored in registers.c only after a normal return.
            registers.d--
            registers.c = message
            return offset
        }
    }
}
