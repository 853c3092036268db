/*
 * Stores the suspended state of TaskRunner.execute so that execute can resume. Each resume records
 * the incoming result and calls execute again with this object.
 */
package ads.signals

import coroutines.CoroutineHandle
import java.net.ProtocolException
import kotlin.jvm.internal.v_2
import suspension.ContinuationBase

/**
 * Continuation state for [TaskRunner.execute].
 */
class ResumeContinuation(
    @JvmField val owner: TaskRunner,
    completion: ContinuationBase?
) : ContinuationBase(completion) {
    @JvmField
    var scope: CoroutineHandle? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0
    @JvmField
    var ref: v_2? = null

    @Throws(ProtocolException::class)
    override fun invokeSuspend(p1: Any?): Any? {
        this.result = p1
        // Sets the sign bit on the label, the usual coroutine marker for re-entry, before execute
        // runs again with the stored result.
        this.label = this.label or Int.MIN_VALUE
        return owner.execute(null, this)
    }
}
