/*
 * Holds values that TransferScheduler.reschedule saves across its suspensions and, on resume,
 * passes itself back into that method.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.signals

import android.app.job.JobScheduler
import android.content.Context
import java.util.Iterator
import java.util.Map
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SchedulerContinuation(
    @JvmField val upstream: TransferScheduler,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    @JvmField var file: Object? = null
    @JvmField var file2: Object? = null

    @JvmField var number: Int = 0
    @JvmField var label: Int = 0
    @JvmField var flag: Boolean = false

    @JvmField var any: Any? = null

    @JvmField var appContext: Context? = null

    @JvmField var string: String? = null
    @JvmField var item: y2.i0? = null
    @JvmField var ref: kotlin.jvm.internal.v_2? = null
    @JvmField var task: TransferTask? = null

    @JvmField var notificationManager: JobScheduler? = null
    @JvmField var uri: Map<*, *>? = null
    @JvmField var trusted: Iterator<*>? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the raw resume result so reschedule can read it.
        any = result.value
        // Setting the sign bit keeps the low bits of label; e.g. 1 becomes -2147483647 before
        // reschedule is re-entered with three nulls and this continuation.
        label = label or -2147483648
        return upstream.reschedule(null, null, null, this)
    }
}
