/*
 * Runs one of several suspend bodies, chosen by caseIndex: it marks a signals request failed,
 * fetches and caches a client result or token under a mutex, builds a per-adapter map and runs one
 * job per entry until all finish, reads DataStore data with corruption recovery, or transforms
 * DataStore data and writes it back if it changed. Each constructor fixes the case index and puts
 * its arguments into the four generic fields in its own slot order, and invoke casts them back
 * from those slots.
 */
package ads.signals

import ads_mobile_sdk.av0
import ads_mobile_sdk.av2
import ads_mobile_sdk.dt2
import ads_mobile_sdk.eq2
import ads_mobile_sdk.fw0
import ads_mobile_sdk.hh3
import ads_mobile_sdk.hv0
import ads_mobile_sdk.ih1
import ads_mobile_sdk.jr
import ads_mobile_sdk.kh3
import ads_mobile_sdk.ki_2
import ads_mobile_sdk.mv0
import ads_mobile_sdk.ou0
import ads_mobile_sdk.pp
import ads_mobile_sdk.s8_2
import ads_mobile_sdk.sy2
import ads_mobile_sdk.tu0
import ads_mobile_sdk.uw0
import ads_mobile_sdk.ux2
import ads_mobile_sdk.vz
import ads_mobile_sdk.wi3
import ads_mobile_sdk.xh3
import android.os.SystemClock
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Data
import androidx.datastore.core.DataStoreImpl
import ads.banner.a_2
import e8.n_2
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Suspend block shared by several call sites; [caseIndex] picks the body that [invoke] runs,
 * the other fields hold the values that body works on.
 */
@Suppress("UNCHECKED_CAST")
class SignalsContinuation private constructor(
    private val caseIndex: Int,
    private val second: Any?,
    private val first: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : suspend () -> Any? {

    /**
     * Slot order matters here: signalsRepo goes into second, str into first, str2 into third and
     * request into fourth, which is the order case 0 reads them back in.
     */
    constructor(signalsRepo: SignalsRepo, str: String, request: SignalsRequest, str2: String) :
        this(0, signalsRepo, str, str2, request)

    constructor(newData: Ref.ObjectRef<Any?>, store: DataStoreImpl<Any?>, version: Ref.IntRef) :
        this(4, null, newData, store, version)

    /**
     * The caller picks the case index, and the client is stored in fourth. Cases 1 and 3 both read
     * the client from that slot.
     */
    constructor(client: vz, caseIndex: Int) :
        this(caseIndex, null, null, null, client)

    /**
     * Case index 5 has no branch of its own, so the else body runs it.
     */
    constructor(store: DataStoreImpl<Any?>, context: CoroutineContext, transform: suspend (Any?) -> Any?) :
        this(5, null, store, context, transform)

    constructor(source: sy2, request: n_2, info: av2, options: a_2) :
        this(2, source, request, info, options)

    /**
     * Any index other than 0 through 4 runs the else body, which casts first, third and fourth as
     * a store, a context and a transform.
     */
    override suspend fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val signalsRepo = second as SignalsRepo
                val str = first as String
                val str2 = third as String
                signalsRepo.updateStatus(str, SignalStatus.failed, fourth as SignalsRequest, str2)
                return Unit
            }
            1 -> {
                val client = fourth as vz
                val result = ki_2.a(client.k_2)
                // Only an hv0 result is cached. Any other result is returned unchanged and leaves
                // L as it was.
                if (result !is hv0) {
                    return result
                }
                // L is written while K is held, so other code that takes K never sees it half
                // updated.
                client.K.withLock {
                    client.L = result.b as jr
                }
                return result
            }
            2 -> {
                val source = second as sy2
                // A non-null config list is turned into the adapter map here. Without one, the map
                // comes from source.c.a, keyed by request and info.
                val adapterConfigs = source.j.a?.n
                val adapterMap: Map<*, *>
                if (adapterConfigs != null) {
                    val builtMap = LinkedHashMap<String, pp>()
                    for (element in adapterConfigs) {
                        val config = element.asJsonObject
                        val adapters = config.getAsJsonArray("rtb_adapters")
                        // The adapter name is the first entry of rtb_adapters. A missing or empty
                        // array gives an empty name, and the config is skipped.
                        val adapterName = if (adapters != null && adapters.size() > 0) {
                            adapters.first().asString
                        } else {
                            ""
                        }
                        if (adapterName.isEmpty()) {
                            continue
                        }
                        val builder = pp.s()
                        builder.`b$1`()
                        (builder.b_4 as pp).b(adapterName)
                        builder.c(true)
                        builder.b(true)
                        // Every value under "data" is read with asString and stored under its key.
                        val data = config.get("data")?.asJsonObject
                        if (data != null) {
                            for ((key, value) in data.entrySet()) {
                                builder.d()
                                val stringValue = value.asString
                                builder.`b$1`()
                                (builder.b_4 as pp).p().put(key, stringValue)
                            }
                        }
                        // Duplicate names collapse to one key. If two configs both name "x", the
                        // later builder replaces the earlier one, and "x" keeps its first
                        // insertion position.
                        builtMap[adapterName] = builder.a() as pp
                    }
                    adapterMap = builtMap
                } else {
                    adapterMap = source.c.a((first as n_2).m(), (third as av2).a) as Map<*, *>
                }
                // A SupervisorJob is the parent of every launched child, so one child that fails
                // does not cancel its siblings.
                val job = SupervisorJob()
                val request = first as n_2
                val info = third as av2
                val options = fourth as a_2
                val jobs = ArrayList<Job>(adapterMap.size)
                for (entry in adapterMap.entries) {
                    val task = i3.c_2(source, entry, request, adapterMap, info, options, null, 1)
                    jobs.add(source.f.launch(job, block = y0.c_2(task, null, 1) as suspend CoroutineScope.() -> Unit))
                }
                // Suspends until every child job finishes. An empty map returns at once.
                jobs.joinAll()
                return Unit
            }
            3 -> {
                val client = fourth as vz
                val tracer = client.q
                val name = fw0.CUI_NAME_GET_TRUSTLESS_TOKEN
                val attributes = emptyList<Any?>()
                val sampler = kh3(eq2(), ih1(), dt2(), s8_2())
                // If hh3.b().a is set, the span comes from hh3.a. Otherwise ux2.a makes it from
                // the client's tracer and the sampler built above.
                val span = if (hh3.b().a != null) {
                    hh3.a(name, attributes, true)
                } else {
                    ux2.a(tracer, name, attributes, sampler)
                }
                val result = span.use {
                    try {
                        val tokenSource = client.s.get() as wi3
                        val tokenResult = tokenSource.a()
                        // An av0 result goes to xh3.a with false before it is returned from the
                        // span block.
                        if (tokenResult is av0) {
                            xh3.a(tokenResult, false)
                        }
                        tokenResult
                    } catch (e: Throwable) {
                        // span.b records every throwable. A t2_2 is then rethrown as it is, before
                        // span.a is called.
                        span.b(e)
                        if (e is b.t2_2) {
                            throw e
                        }
                        span.a(e)
                        // This check must come before the CancellationException one, because
                        // TimeoutCancellationException is a subclass of it and would otherwise be
                        // wrapped in ou0.
                        if (e is TimeoutCancellationException) {
                            throw uw0(e)
                        }
                        if (e is CancellationException) {
                            throw ou0(e)
                        }
                        if (e is mv0) {
                            throw e
                        }
                        // Any exception not matched above, other than an mv0, is wrapped in tu0.
                        throw tu0(e)
                    }
                }
                if (result !is hv0) {
                    return result
                }
                // The token and the time it was fetched, measured in milliseconds since boot and
                // kept as a Duration, are stored together under N so they stay consistent.
                client.N.withLock {
                    client.O = result.b as String
                    client.Q = SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS)
                }
                return result
            }
            4 -> {
                val newData = first as Ref.ObjectRef<Any?>
                val store = third as DataStoreImpl<Any?>
                val version = fourth as Ref.IntRef
                try {
                    // Reads the data first and then the version. If corruption is reported,
                    // store.j gets whatever newData holds at that point, and its return value
                    // becomes the version.
                    newData.element = store.i()
                    version.element = store.g().e()
                } catch (e: CorruptionException) {
                    version.element = store.j(newData.element, true)
                }
                return Unit
            }
            else -> {
                val store = first as DataStoreImpl<Any?>
                val current = DataStoreImpl.f(store, true) as Data<Any?>
                val transform = fourth as suspend (Any?) -> Any?
                val newData = withContext(third as CoroutineContext) {
                    transform(current.value)
                }
                // Compares the value's hash now with the hash stored with the data (a null value
                // counts as 0), so a transform that changed the current value in place fails this
                // check.
                check((current.value?.hashCode() ?: 0) == current.hashCode) {
                    "Data in DataStore was mutated but DataStore is only compatible with Immutable types."
                }
                // The store is written only when the result differs by equals. The result is
                // returned either way.
                if (current.value != newData) {
                    store.j(newData, true)
                }
                return newData
            }
        }
    }
}
