/*
 * Reads one configuration value per instance, chosen by an integer kind; the companion holds a
 * fixed instance for each kind, and the bridge interface methods are mostly trivial. The same
 * class also handles task status changes. handleStatusUpdate intercepts tasks waiting to be
 * re-enqueued, posts progress and status updates through UpdateChannels, stores final updates in
 * SharedPreferences, and removes finished tasks from the stored task map. State is shared through
 * PluginState, UpdateChannels and PluginState.prefsLock. Companion helpers find native library
 * entries inside the base and split APKs, and read, change and rewrite JSON maps kept in
 * preferences.
 */
package ads.signals

import analytics.AnalyticsBridge
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.work.WorkManager
import callbacks.PreferencesCallback
import com.google.android.gms.common.api.internal.k
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.measurement.k3
import com.google.android.gms.internal.measurement.n3_2
import com.google.android.gms.internal.measurement.p3_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.r3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.t3_2
import consent.ConsentBridge
import flags.FlagRegistry
import flags.ValueBridge
import iteration.IteratorBridge
import iteration.SplitIterator
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.HashSet
import java.util.regex.Pattern
import java.util.zip.ZipFile
import kotlin.concurrent.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import logging.Logger
import storage.StorageBridge
import util.Holder

/**
 * kind is fixed at construction and is the only thing that selects consent()'s branch; the
 * companion creates instances for kinds 8 through 29.
 */
class FlagSupplier(@JvmField val kind: Int) :
    StorageBridge,
    AnalyticsBridge,
    ConsentBridge,
    IteratorBridge,
    ValueBridge {

    /**
     * Returns Boolean for kinds 8–10; String for 11, 12, 13, 16 and 17; Int for 14, 15 and 21; and
     * Long for all others. The result is typed Any, so callers must cast to the type for their
     * kind, and a wrong cast fails at runtime. get() is called again on each call, and nothing is
     * cached here.
     */
    override fun consent(): Any {
        return when (kind) {
            8 -> {
                n3_2.b.a.a as p3_2
                p3_2.a.get() as Boolean
            }
            9 -> {
                q3_2.b.a.a as r3_2
                r3_2.a.get() as Boolean
            }
            10 -> {
                a4_2.b.a.a as b4_2
                b4_2.a.get() as Boolean
            }
            11 -> {
                // In a when branch only the last expression is the result; the values of the
                // statements before it are discarded, and this holds for every branch below.
                FlagRegistry.flags
                j3_2.b.get()
                // The call gets a number, a key string and a comma-separated string, and its get()
                // result is cast to String, so any other runtime type throws ClassCastException.
                k3.a.h(
                    4,
                    "measurement.gbraid_campaign.campaign_params_triggering_info_update",
                    "gclid,gbraid,gad_campaignid"
                ).get() as String
            }
            12 -> {
                FlagRegistry.flags
                s3_2.b.a.a as t3_2
                t3_2.a.get() as String
            }
            13 -> {
                FlagRegistry.flags
                s3_2.b.a.a as t3_2
                t3_2.c.get() as String
            }
            // The Long from get() is narrowed with toInt(), so a value outside the Int range would
            // wrap instead of failing; kinds 15 and 21 do the same.
            14 -> {
                FlagRegistry.flags
                j3_2.b.get()
                (k3.a.f(72, 50000L, "measurement.upload.max_public_events_per_day").get() as Long).toInt()
            }
            15 -> {
                FlagRegistry.flags
                j3_2.b.get()
                (k3.a.f(74, 10L, "measurement.upload.max_realtime_events_per_day").get() as Long).toInt()
            }
            16 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.h(78, "measurement.upload.url", "https://app-measurement.com/a").get() as String
            }
            17 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.h(44, "measurement.sgtm.service_upload_apps_list", "").get() as String
            }
            18 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(51, 600000L, "measurement.sgtm.upload.retry_interval").get() as Long
            }
            19 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(52, 21600000L, "measurement.sgtm.upload.retry_max_wait").get() as Long
            }
            20 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(43, 21600000L, "measurement.sgtm.batch.retry_max_wait").get() as Long
            }
            21 -> {
                FlagRegistry.flags
                j3_2.b.get()
                (k3.a.f(47, 5000L, "measurement.sgtm.upload.max_queued_batches").get() as Long).toInt()
            }
            22 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(50, 5000L, "measurement.sgtm.upload.min_delay_after_startup").get() as Long
            }
            23 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(48, 600000L, "measurement.sgtm.upload.min_delay_after_background").get() as Long
            }
            24 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(5, 86400000L, "measurement.config.cache_time").get() as Long
            }
            25 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(79, 3600000L, "measurement.upload.window_interval").get() as Long
            }
            26 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(33, 10000L, "measurement.upload.realtime_upload_interval").get() as Long
            }
            27 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(28, 500L, "measurement.upload.minimum_delay").get() as Long
            }
            28 -> {
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(53, 86400000L, "measurement.upload.stale_data_deletion_interval").get() as Long
            }
            else -> {
                // Any kind not matched above lands here, including the companion's kind 29, so an
                // unexpected kind quietly yields this Long rather than throwing.
                FlagRegistry.flags
                j3_2.b.get()
                k3.a.f(64, 15000L, "measurement.upload.initial_upload_delay_time").get() as Long
            }
        }
    }

    /**
     * Each call builds a new empty ArrayList, so callers never share a list through this method.
     */
    override fun newList(): Any = ArrayList<Any?>()

    /**
     * Both methods have empty bodies, so calls through the storage bridge have no effect for this
     * class.
     */
    override fun clearState() {}
    override fun writeEntry(i: Int, value: Any?) {}

    /**
     * elapsedRealtime counts from boot and includes deep sleep, so wall-clock changes don't affect
     * it; differences are meaningful only within one boot.
     */
    override fun getTime(): Long = SystemClock.elapsedRealtime()

    /**
     * Each call wraps owner and sequence in a new SplitIterator, so iteration state is never
     * shared between callers.
     */
    override fun createSplitIterator(
        owner: k,
        sequence: CharSequence
    ): Iterator<*> = SplitIterator(
        owner,
        sequence
    )

    /**
     * Steps run in a fixed order: the re-enqueue interception, then the progress post, building
     * the TaskStatusUpdate, and the status post with persistence. Final states then go on to work
     * cancellation on failure, removal from the task map, and the finished callback. The early
     * returns mean later steps never run for intercepted tasks or non-final statuses.
     */
    suspend fun handleStatusUpdate(
        task: Task,
        status: TaskStatus,
        prefs: SharedPreferences,
        taskException: TaskException?,
        responseBody: String?,
        responseHeaders: Map<String?, String?>?,
        responseStatusCode: Int?,
        mimeType: String?,
        charSet: String?,
        context: Context
    ) {
        // a task waiting to be re-enqueued does not report its final state
        if ((status.isFinalState() || status == TaskStatus.paused) && PluginState.tasksToReEnqueue.remove(task)) {
            // remove() both tests for the task and takes it out of the set, so only the first
            // qualifying update per enqueue is intercepted. Paused, canceled and failed are handed
            // to ReEnqueueQueue with the reEnqueueData and localResumeData stored for this task
            // id.
            if (status == TaskStatus.paused || status == TaskStatus.canceled || status == TaskStatus.failed) {
                ReEnqueueQueue.submit(
                    EnqueueItem(
                        context,
                        task,
                        PluginState.reEnqueueData[task.taskId],
                        PluginState.localResumeData[task.taskId]
                    )
                )
            }
            // The null item is submitted only after this call's item, and only once the last
            // waiting task has been taken from the set.
            if (PluginState.tasksToReEnqueue.isEmpty()) {
                ReEnqueueQueue.submit(null)
            }
            if (status == TaskStatus.paused || status == TaskStatus.canceled || status == TaskStatus.failed) {
                // With no listener registered, nothing is sent. With a listener, tasks not
                // subscribed to status updates return here without any post.
                if (PluginState.updateListener != null) {
                    if (task.updates != Updates.status && task.updates != Updates.statusAndProgress) {
                        return
                    }
                    // Reports TaskStatus.enqueued instead of the paused, canceled or failed status
                    // that was received, with every detail field null.
                    val enqueuedUpdate =
                        TaskStatusUpdate(task, TaskStatus.enqueued, null, null, null, null, null, null)
                    dispatchUpdate(
                        statusKey = "statusUpdate",
                        task = task,
                        payload = enqueuedUpdate.argList(),
                        callback = StatusUpdateCallback(task, enqueuedUpdate, prefs, null, 0)
                    )
                }
                // Intercepted statuses other than paused, canceled and failed skip this return and
                // go on to the normal handling below.
                return
            }
        }

        var currentStatus = status
        // A task id in canceledTaskIds overrides whatever status arrives, so a later complete for
        // that task is reported as canceled.
        if (PluginState.canceledTaskIds.contains(task.taskId)) {
            currentStatus = TaskStatus.canceled
        }
        // For example, a failed task with retriesRemaining 2 gives true, and with 0 gives false.
        // Any status other than failed always gives false.
        val retryNeeded = currentStatus == TaskStatus.failed && task.retriesRemaining > 0
        var canSendStatusUpdate = true
        // final progress value reported for a status, chosen by its position in TaskStatus
        when (currentStatus.ordinal) {
            // Each handled ordinal posts its own fixed progress value (1.0, -3.0, -1.0, -2.0 or
            // -5.0), and other ordinals post none. The trailing -1L, -1.0 and -1000L fill the
            // contentLength, limit and remainingBytes parameters.
            2 -> postProgressUpdate(task, 1.0, prefs, -1L, -1.0, -1000L)
            3 -> postProgressUpdate(task, -3.0, prefs, -1L, -1.0, -1000L)
            // When a retry is pending, no progress value is posted for this attempt.
            4 -> if (!retryNeeded) {
                postProgressUpdate(task, -1.0, prefs, -1L, -1.0, -1000L)
            }
            5 -> {
                // repeated updates for the same task within 3 seconds are dropped
                val currentTimeMillis = System.currentTimeMillis()
                // Entries 3000 ms or older are purged before the check. For an entry stored at
                // t=1000, an update at t=2500 is dropped, because 1500 < 3000 and the entry
                // remains. An update at t=4000 is sent, because 3000 >= 3000 and the entry has
                // been purged.
                PluginState.recentStatusUpdateTimes.entries.removeAll { currentTimeMillis - it.value >= 3000L }
                // A false result here also suppresses the status post further down, not just the
                // progress post.
                canSendStatusUpdate = PluginState.recentStatusUpdateTimes[task.taskId] == null
                if (canSendStatusUpdate) {
                    PluginState.recentStatusUpdateTimes[task.taskId] = System.currentTimeMillis()
                    postProgressUpdate(task, -2.0, prefs, -1L, -1.0, -1000L)
                }
            }
            7 -> postProgressUpdate(task, -5.0, prefs, -1L, -1.0, -1000L)
        }

        val statusUpdate: TaskStatusUpdate
        if (currentStatus.isFinalState()) {
            var exception = taskException
            // A failed update always carries an exception, defaulting to a general one. Every
            // other final status drops any exception passed in.
            if (currentStatus == TaskStatus.failed) {
                if (exception == null) {
                    exception = TaskException(ExceptionType.general)
                }
            } else {
                exception = null
            }
            var statusCode = responseStatusCode
            // The response code is kept only for complete and notFound; a canceled task that
            // passes 200 reports null.
            if (currentStatus != TaskStatus.complete && currentStatus != TaskStatus.notFound) {
                statusCode = null
            }
            // Entries with a null key or value are dropped and keys are lowercased. If two keys
            // differ only by case, mapKeys keeps the value of the later entry.
            val headers = responseHeaders
                ?.filter { it.key != null && it.value != null }
                ?.mapKeys { (it.key as String).lowercase() }
            statusUpdate = TaskStatusUpdate(
                task,
                currentStatus,
                exception,
                responseBody,
                statusCode,
                headers,
                mimeType,
                charSet
            )
        } else {
            // Non-final updates carry only the task and status, and ignore any body, headers,
            // code, mime type and charset passed in.
            statusUpdate = TaskStatusUpdate(task, currentStatus, null, null, null, null, null, null)
        }

        if (canSendStatusUpdate) {
            // retryNeeded forces the status post even for tasks that did not subscribe to status
            // updates.
            if (task.updates == Updates.status || task.updates == Updates.statusAndProgress || retryNeeded) {
                // The update is encoded once, and that JSON is used both for the stored map entry
                // and for the callback.
                val statusUpdateJson = JsonConfig.json.encodeToString(TaskStatusUpdate.serializer(), statusUpdate)
                // Only final updates are stored, keyed by taskId, and each one replaces any
                // earlier stored update for the same task.
                if (currentStatus.isFinalState()) {
                    putMapEntry(
                        "com.bbflight.background_downloader.statusUpdateMap.v2",
                        task.taskId,
                        statusUpdateJson,
                        prefs
                    )
                }
                // The second callback is attached only for final statuses; non-final posts carry
                // null in that slot.
                UpdateChannels.backgroundPosts.send(
                    BackgroundPost(
                        task,
                        "statusUpdate",
                        statusUpdate.argList(),
                        StatusUpdateCallback(task, statusUpdateJson, prefs, null, 2),
                        if (currentStatus.isFinalState()) PreferencesCallback(task, prefs, null, 5) else null
                    )
                )
            }
        }

        // Non-final statuses stop here, so the cleanup below runs only for final ones.
        if (!currentStatus.isFinalState()) {
            return
        }
        if (currentStatus == TaskStatus.failed) {
            // For failed tasks, all WorkManager work tagged with the task id is cancelled. The
            // blocking result.get() runs on Dispatchers.IO, and any failure is only logged, so the
            // cleanup below still runs.
            val operation = WorkManager.getInstance(context).cancelAllWorkByTag("taskId=" + task.taskId)
            try {
                withContext(Dispatchers.IO) { operation.result.get() }
            } catch (e: Throwable) {
                Log.w("BackgroundDownloader", "Could not kill task wih id " + task.taskId + " in operation: " + operation)
            }
        }

        // The task map is read, changed and written back under prefsLock's write lock, the same
        // lock putMapEntry takes. This prevents two writers that share the lock from overwriting
        // each other's edits.
        PluginState.prefsLock.write {
            val tasksMap = com.bumptech.glide.f_2.r(prefs)
            tasksMap.remove(task.taskId)
            val editor = prefs.edit()
            editor.putString(
                "com.bbflight.background_downloader.taskMap.v2",
                JsonConfig.json.encodeToString(MapSerializer(String.serializer(), Task.serializer()), tasksMap)
            )
            editor.apply()
        }
        // The removal time is recorded before the task id is sent on removedTaskIds.
        UpdateChannels.lastTaskRemovalTime = System.currentTimeMillis()
        UpdateChannels.removedTaskIds.send(task.taskId)

        val options = task.options
        // The finished handler is called only when the task has options with onTaskFinished set;
        // otherwise handling ends here.
        if (options == null || options.onTaskFinished == null) {
            return
        }
        TaskFinishedCallbacks.handler.dispatch(context, statusUpdate)
    }

    companion object {
        /**
         * The property names are labels only; the value each instance returns is fixed by
         * consent()'s branch for its kind.
         */
        @JvmField val boolFlagAdStorage: FlagSupplier = FlagSupplier(8)
        @JvmField val boolFlagConsent: FlagSupplier = FlagSupplier(9)
        @JvmField val boolFlagAnalytics: FlagSupplier = FlagSupplier(10)
        @JvmField val gbraidCampaignInfoFlag: FlagSupplier = FlagSupplier(11)
        @JvmField val stringFlagGclidSource: FlagSupplier = FlagSupplier(12)
        @JvmField val stringFlagGclidCampaign: FlagSupplier = FlagSupplier(13)
        @JvmField val intFlagMaxPublicEvents: FlagSupplier = FlagSupplier(14)
        @JvmField val intFlagMaxRealtimeEvents: FlagSupplier = FlagSupplier(15)
        @JvmField val stringFlagUploadUrl: FlagSupplier = FlagSupplier(16)
        @JvmField val stringFlagSgtmAppsList: FlagSupplier = FlagSupplier(17)
        @JvmField val longFlagSgtmRetryInterval: FlagSupplier = FlagSupplier(18)
        @JvmField val longFlagSgtmRetryMaxWait: FlagSupplier = FlagSupplier(19)
        @JvmField val longFlagSgtmBatchRetryMaxWait: FlagSupplier = FlagSupplier(20)
        @JvmField val intFlagSgtmMaxQueuedBatches: FlagSupplier = FlagSupplier(21)
        @JvmField val longFlagSgtmMinDelayStartup: FlagSupplier = FlagSupplier(22)
        @JvmField val longFlagSgtmMinDelayBackground: FlagSupplier = FlagSupplier(23)
        @JvmField val longFlagConfigCacheTime: FlagSupplier = FlagSupplier(24)
        @JvmField val longFlagUploadWindowInterval: FlagSupplier = FlagSupplier(25)
        @JvmField val longFlagRealtimeUploadInterval: FlagSupplier = FlagSupplier(26)
        @JvmField val longFlagMinimumDelay: FlagSupplier = FlagSupplier(27)
        @JvmField val longFlagStaleDataDeletionInterval: FlagSupplier = FlagSupplier(28)
        @JvmField val longFlagInitialUploadDelay: FlagSupplier = FlagSupplier(29)

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable == null) return
            try {
                closeable.close()
            } catch (ignored: IOException) {
            }
        }

        @JvmStatic
        fun findLibraryEntry(
            context: Context,
            abis: Array<String>,
            libraryName: String,
            logger: Logger
        ): Holder? {
            val apkPaths = getApkPaths(context)
            for (apkPath in apkPaths) {
                var zipFile: ZipFile? = null
                // Opening is tried up to five times; an APK that fails every attempt is skipped.
                for (i in 0 until 5) {
                    try {
                        zipFile = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                        break
                    } catch (ignored: IOException) {
                    }
                }
                if (zipFile == null) continue

                repeat(5) {
                    for (abi in abis) {
                        val entryName =
                            "lib${File.separatorChar}$abi${File.separatorChar}$libraryName"
                        logger.log(
                            "Looking for %s in APK %s...",
                            entryName,
                            apkPath
                        )

                        val entry = zipFile.getEntry(entryName)
                        if (entry != null) {
                            val result = Holder(9, false)
                            result.first = zipFile
                            result.second = entry
                            return result
                        }
                    }
                }

                // When no entry matched, the zip is closed before the next APK, and close errors
                // are ignored.
                try {
                    zipFile.close()
                } catch (ignored: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun listLibraryDirs(context: Context, libraryName: String): Array<String> {
            // Group 1 captures exactly one path segment between lib and libraryName, because the
            // character class excludes the separator; nested directories never match.
            val pattern = Pattern.compile(
                "lib${File.separatorChar}([^\\${File.separatorChar}]*)${File.separatorChar}$libraryName"
            )

            val results = HashSet<String>()

            for (apkPath in getApkPaths(context)) {
                // Each APK gets a single attempt to open, and one that fails is skipped.
                val zipFile = try {
                    ZipFile(File(apkPath), ZipFile.OPEN_READ)
                } catch (ignored: IOException) {
                    continue
                }

                zipFile.use {
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        val entryName = entries.nextElement().name
                        val matcher = pattern.matcher(entryName)
                        if (matcher.matches()) {
                            results.add(matcher.group(1))
                        }
                    }
                }
            }

            return results.toTypedArray()
        }

        @JvmStatic
        suspend fun dispatchUpdate(
            statusKey: String,
            task: Task,
            payload: Serializable?,
            callback: ((Any?) -> Any?)? = null
        ) {
            UpdateChannels.backgroundPosts.send(
                BackgroundPost(
                    task,
                    statusKey,
                    payload,
                    callback,
                    null
                )
            )
        }

        @JvmStatic
        suspend fun postProgressUpdate(
            task: Task,
            progress: Double,
            prefs: SharedPreferences,
            contentLength: Long,
            limit: Double,
            remainingBytes: Long
        ) {
            // Tasks subscribed to status updates only get no progress post. The payload order is
            // progress, contentLength, limit, remainingBytes.
            val progressType = task.updates

            if (progressType == Updates.progress || progressType == Updates.statusAndProgress) {
                dispatchUpdate(
                    statusKey = "progressUpdate",
                    task = task,
                    payload = arrayListOf(
                        progress,
                        contentLength,
                        limit,
                        remainingBytes
                    ),
                    callback = ProgressUpdateCallback(
                        task,
                        progress,
                        contentLength,
                        prefs,
                        null
                    )
                )
            }
        }

        @JvmStatic
        suspend fun storeResumeData(
            resumeData: ResumeData,
            prefs: SharedPreferences
        ) {
            // Resume data is stored locally before the post, keyed by task id and replacing any
            // earlier entry. handleStatusUpdate reads this map when it re-enqueues a task.
            val map: MutableMap<String, ResumeData> = PluginState.localResumeData
            map[resumeData.task.taskId] = resumeData

            dispatchUpdate(
                statusKey = "resumeData",
                task = resumeData.task,
                payload = arrayListOf(
                    resumeData.data,
                    resumeData.startByte,
                    resumeData.extra
                ),
                callback = PreferencesCallback(
                    resumeData,
                    prefs,
                    null,
                    4
                )
            )
        }

        @JvmStatic
        suspend fun processStatusUpdate(
            task: Task,
            status: TaskStatus,
            prefs: SharedPreferences,
            taskException: TaskException? = null,
            responseBody: String? = null,
            responseHeaders: Map<String?, String?>? = null,
            responseStatusCode: Int? = null,
            context: Context
        ) {
            StatusUpdateHost.instance.handleStatusUpdate(
                task,
                status,
                prefs,
                taskException,
                responseBody,
                responseHeaders,
                responseStatusCode,
                null,
                null,
                context
            )
        }

        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val info = context.applicationInfo
            val splits = info.splitSourceDirs

            return if (splits.isNullOrEmpty()) {
                arrayOf(info.sourceDir)
            } else {
                val result = arrayOfNulls<String>(1 + splits.size)
                result[0] = info.sourceDir
                splits.copyInto(result, destinationOffset = 1, startIndex = 0, endIndex = splits.size)
                // The unchecked cast holds because every slot was filled: slot 0 from sourceDir
                // and the rest from splits.
                @Suppress("UNCHECKED_CAST")
                result as Array<String>
            }
        }

        @JvmStatic
        fun putMapEntry(
            statusKey: String,
            innerKey: String,
            value: String,
            prefs: SharedPreferences
        ) {
            // A read-modify-write under the shared write lock. A missing key starts from "{}", an
            // empty map, and an existing innerKey is overwritten.
            PluginState.prefsLock.write {
                val raw = prefs.getString(statusKey, "{}")!!
                val json = JsonConfig.json

                val map = json.decodeFromString(
                    MapSerializer(String.serializer(), String.serializer()),
                    raw
                ) as MutableMap<String, String>

                map[innerKey] = value

                val editor = prefs.edit()
                editor.putString(
                    statusKey,
                    json.encodeToString(MapSerializer(String.serializer(), String.serializer()), map)
                )
                editor.apply()
            }
        }

        @JvmStatic
        fun isMainThread(): Boolean =
            Looper.myLooper() === Looper.getMainLooper()
    }
}
