/*
 * Runs one of three phase bodies, with message and prev cast to different types in each. Phase 0
 * runs a callback through a ConnectionTask on a database connection. Phase 1 reads a key's state
 * through su2 and may then call su2.c or su2.d. Any other phase finishes a downloader task. It
 * drops the task from DownloaderWorker's maps, processes and reports its final status, and
 * notifies the task listener. If the runner was stopped, it also cancels the task's WorkManager
 * work.
 */
package app.placement

import ads.signals.DownloaderWorker
import ads.signals.TaskCompletionHandler
import ads.signals.TaskRunner
import ads.signals.TaskStatus
import ads_mobile_sdk.j13
import ads_mobile_sdk.o32
import ads_mobile_sdk.pm0
import ads_mobile_sdk.su2
import android.util.Log
import app.flow.WorkQuery
import com.ironsource.di_2
import h3.BackgroundExecutor
import java.util.UUID
import kotlin.jvm.internal.Ref
import v1.Database
import y2.WorkState
import y2.WorkStatus
import z2.WorkScheduler

internal suspend fun placementTaskCoroutine(
    phase: Int,
    lockDown: Boolean,
    message: Any?,
    prev: Any?
): Any? {
    when (phase) {
        0 -> {
            val sdk = message as Database
            val onlyOne = lockDown
            // lockDown is passed on as the connection flag of useConnection.
            val callback = prev as kotlin.Function1<Any?, Any?>
            val task = ConnectionTask(callback, sdk, null, onlyOne)
            return sdk.useConnection(onlyOne, task)
        }
        1 -> {
            val availability = prev as o32
            val didColonize = availability.e
            val ironSourceSdk = availability.d
            val runtime = availability.j
            val woprif = message as j13
            val ss = woprif.b.t
            // A non-null t value is passed to su2.a before the state is read back.
            if (ss != null) {
                su2.a(runtime, ss, ironSourceSdk.key(), didColonize)
            }
            val before = su2.a(runtime, ironSourceSdk.key(), didColonize) as pm0
            // With lockDown set, only a HAS_WATERFALL state leads to su2.c. Without it, every
            // state except INVALID leads to su2.d.
            if (lockDown) {
                if (before == pm0.HAS_WATERFALL) {
                    su2.c(runtime, ironSourceSdk.key(), didColonize)
                }
                return Unit
            }
            if (before == pm0.INVALID) {
                return Unit
            }
            su2.d(runtime, ironSourceSdk.key(), didColonize)
            return Unit
        }
        else -> {
            val prevFixed = prev as Ref.ObjectRef<*>
            val tracker = message as TaskCompletionHandler
            val mydefineid = tracker.runner
            DownloaderWorker.taskMap.remove(mydefineid.task().taskId)
            val startWorkId = mydefineid.workId()
            // This is true only when a work id exists and was still present in handledWorkIds. The
            // removal consumes it, so a second pass with the same id yields false.
            val other_rejected = startWorkId != null && DownloaderWorker.handledWorkIds.remove(startWorkId)
            val downstat = mydefineid.task()
            val trueval = prevFixed.element as TaskStatus
            val sdk = tracker.preferences()
            val config = tracker.config
            val my_ekco = tracker.resultText
            val my_origtok = tracker.resultHeaders
            val my_orignetid = tracker.resultCode
            val my_last_ordered_ecpm = tracker.resultMimeType
            val my_epsval = tracker.resultCharSet
            val ignore_astracker = mydefineid.context()
            TaskCompletionHandler.statusProcessor.processStatusUpdate(downstat, trueval, sdk, config, my_ekco, my_origtok, my_orignetid, my_last_ordered_ecpm, my_epsval, ignore_astracker)
            // A failed task with retries left is not reported as final yet.
            if (prevFixed.element != TaskStatus.failed || mydefineid.task().retriesRemaining == 0) {
                // For example, a failed task with 2 retries remaining is not reported here, while
                // one with 0 retries is.
                TaskRunner.reportStatus(
                    mydefineid,
                    mydefineid.task(),
                    prevFixed.element as TaskStatus
                )
            }
            // A canceled task with no work id is not passed to the listener. Neither is any task
            // whose work id was just removed from handledWorkIds.
            if (!other_rejected && (mydefineid.workId() != null || prevFixed.element != TaskStatus.canceled)) {
                val listener = DownloaderWorker.taskListener
                if (listener != null) {
                    listener.onTaskFinished(mydefineid.task())
                }
            }
            val finishedWorkId = mydefineid.workId()
            if (finishedWorkId != null) {
                DownloaderWorker.workIdMap.remove(finishedWorkId)
            }
            val work_id = mydefineid.workId()

            // Cancel the WorkManager job of a stopped worker unless it is already cancelled.
            if (mydefineid.isStopped()) {
                if (work_id !== null) {
                    try {
                        val scheduler = WorkScheduler.from(mydefineid.context())
                        val uuid = UUID.fromString(work_id)
                        val database = scheduler.database
                        val executor = scheduler.taskExecutor
                        // The status query runs on the executor's serial queue, and get() blocks
                        // until the status has loaded.
                        val query = di_2(uuid, 5)
                        val serialQueue = (executor as BackgroundExecutor).serialQueue
                        val status = com.bumptech.glide.c_2.h(
                            serialQueue,
                            "loadStatusFuture",
                            WorkQuery(4, query, database)
                        ).b.get() as WorkStatus?
                        if (status?.state == WorkState.CANCELLED) {
                            return Unit
                        }
                        // get() blocks until the cancel operation has completed, so the info log
                        // follows the cancellation.
                        scheduler.cancelById(uuid).future.get()
                        val taskId = mydefineid.task().taskId
                        val msg: String = "Cancelled work $work_id of taskId $taskId after a WorkManager stop"
                        Log.i("TaskRunner", msg)
                    } catch (e: Exception) {
                        Log.w("TaskRunner", "Could not cancel work $work_id of taskId ${mydefineid.task().taskId}: $e")
                    }
                }
            }
            return Unit
        }
    }
}
