/*
 * Runs one of three suspendable jobs, picked by kind: copying bytes from an input to an output
 * with throttled progress reports, fetching a string and passing it with loader state to zm1.a
 * before reporting the resulting list, or uploading part of a stream through a buffered data
 * stream on an HTTP connection. Each constructor fixes kind and packs its arguments into the
 * shared untyped fields. create rebuilds a fresh instance from those fields for each start, and
 * invokeSuspend branches on kind and label. Before each call that may suspend, the values needed
 * afterward are saved into fields and label is advanced, so a resume continues after that call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ads.signals

import ads_mobile_sdk.a2_2
import ads_mobile_sdk.mt2
import ads_mobile_sdk.n13
import ads_mobile_sdk.tv2
import ads_mobile_sdk.zm1
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.io.closeFinally
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Suspend block with three variants, selected by [kind]:
 * 0 copies [source] into [target] while publishing progress,
 * 1 loads a list through [zm1] and hands it to [tv2],
 * 2 writes a length-limited part of [source] to an HTTP connection.
 * The fields are shared by the variants; each kind stores its own values in them.
 */
class StreamTransferContinuation : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Resume point within the current kind: 0 on first entry, then set to 1 (or 2 for kind 1) just
     * before a call that may suspend; any other value makes invokeSuspend throw.
     */
    @JvmField var label: Int = 0
    /**
     * Holds the CoroutineScope for kind 0, the zm1 value across the first suspension of kind 1,
     * and the LengthLimitedStream across the upload in kind 2.
     */
    @JvmField var scope: Any? = null
    /**
     * Set once by the constructor; create and invokeSuspend both branch on it, and any value other
     * than 0 or 1 takes the upload path.
     */
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField val worker: Any?
    @JvmField val task: Any?
    @JvmField val durationMs: Long
    @JvmField var source: Any? = null
    @JvmField var buffer: Any? = null
    @JvmField var status: Any? = null
    /**
     * Holds the Ref.IntRef that receives each read count in kind 0, the Ref.LongRef skip offset in
     * kind 2, and the saved attempt value across the first suspension in kind 1.
     */
    @JvmField var cache: Serializable? = null

    /**
     * Copy variant: the IntRef receives each read count, and the scope field stays unset until
     * create assigns it.
     */
    constructor(
        source: InputStream,
        buffer: ByteArray,
        status: wh.t_2,
        cache: Ref.IntRef,
        target: OutputStream,
        worker: DownloaderWorker,
        task: TransferTask,
        durationMs: Long,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        kind = 0
        this.source = source
        this.buffer = buffer
        this.status = status
        this.cache = cache
        this.target = target
        this.worker = worker
        this.task = task
        this.durationMs = durationMs
    }

    /**
     * Upload variant: key is stored in status, and invokeSuspend uses it to decide whether offset
     * is skipped and whether durationMs or declaredLength is the upload length.
     */
    constructor(
        key: String?,
        source: InputStream,
        offset: Ref.LongRef,
        durationMs: Long,
        connection: HttpURLConnection,
        worker: UploadWorker,
        declaredLength: Long?,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        kind = 2
        this.status = key
        this.source = source
        this.cache = offset
        this.durationMs = durationMs
        this.target = connection
        this.worker = worker
        this.task = declaredLength
    }

    /**
     * The remaining fields start empty; they only carry saved values across the first suspension.
     */
    constructor(
        loader: mt2,
        items: ArrayList<*>,
        request: a2_2?,
        durationMs: Long,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        kind = 1
        this.target = loader
        this.worker = items
        this.task = request
        this.durationMs = durationMs
    }

    /**
     * Builds a new instance of the same kind from the stored fields, so each invoke starts at
     * label 0; only the kind 0 copy receives value as its scope, which invokeSuspend later casts
     * to CoroutineScope.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val next = completion as Continuation<Any?>
        return when (kind) {
            0 -> {
                val copy = StreamTransferContinuation(
                    source as InputStream,
                    buffer as ByteArray,
                    status as wh.t_2,
                    cache as Ref.IntRef,
                    target as OutputStream,
                    worker as DownloaderWorker,
                    task as TransferTask,
                    durationMs,
                    next
                )
                copy.scope = value
                copy
            }
            1 -> StreamTransferContinuation(target as mt2, worker as ArrayList<*>, task as a2_2?, durationMs, next)
            else -> StreamTransferContinuation(
                status as String?,
                source as InputStream,
                cache as Ref.LongRef,
                durationMs,
                target as HttpURLConnection,
                worker as UploadWorker,
                task as Long?,
                next
            )
        } as Continuation<Unit>
    }

    /**
     * Casts the first argument to CoroutineScope, so any other value fails here before the copy
     * starts with a Unit success result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as StreamTransferContinuation)
            .invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (kind) {
            0 -> {
                val length = durationMs
                val transfer = task as TransferTask
                val chunk = buffer as ByteArray
                val downloader = worker as DownloaderWorker
                val completionStatus = status as wh.t_2
                val bytesRead = cache as Ref.IntRef
                val coroutineScope = scope as CoroutineScope
                when (label) {
                    // Label 1 is a resume after publishProgress; a failure there is reported to
                    // completionStatus instead of being thrown.
                    0 -> result.getOrThrow()
                    1 -> try {
                        result.getOrThrow()
                    } catch (e: Exception) {
                        if (!completionStatus.isCompleted) {
                            completionStatus.R(e)
                        }
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Each pass reads up to 8192 bytes into chunk; read errors are caught below and
                // reported to completionStatus.
                while (true) {
                    val progressResult: Any?
                    try {
                        bytesRead.element = (source as InputStream).read(chunk, 0, 8192)
                        // End of stream is the only exit that marks the status complete without
                        // marking it failed first.
                        if (bytesRead.element == -1) {
                            completionStatus.D(TransferState.complete)
                            return Unit
                        }
                        // Cancellation is checked after a read, so the bytes of that read are not
                        // written and the status gets failed followed by complete.
                        if (!coroutineScope.isActive) {
                            completionStatus.D(TransferState.failed)
                            completionStatus.D(TransferState.complete)
                            return Unit
                        }
                        val count = bytesRead.element
                        // A zero-byte read writes nothing but still recalculates progress.
                        if (count > 0) {
                            (target as OutputStream).write(chunk, 0, count)
                            downloader.bytesTransferred += bytesRead.element.toLong()
                            val remainingBytes = TransferRegistry.remainingBytes
                            // Remaining bytes are decremented only when the registry already has
                            // an entry for this task id; a missing entry is not created.
                            val remaining = remainingBytes[transfer.id] as Long?
                            if (remaining != null) {
                                remainingBytes[transfer.id] = remaining - bytesRead.element
                            }
                        }
                        val offset = downloader.resumeOffset
                        val total = length + offset
                        // Progress counts the resume offset in both numerator and total and is
                        // capped at 0.999; e.g. length 1000, offset 200 and 500 bytes transferred
                        // give 700 / 1200 ≈ 0.583.
                        val progress = min((downloader.bytesTransferred + offset).toDouble() / total, 0.999)
                        // With no positive length progress is never published; otherwise
                        // shouldPublishProgress decides from the progress and the current time.
                        if (length <= 0L || !downloader.shouldPublishProgress(progress, System.currentTimeMillis())) {
                            continue
                        }
                        // Scope and label are saved before the call, so a resume after suspension
                        // re-enters at label 1 with the scope restored.
                        scope = coroutineScope
                        label = 1
                        progressResult = downloader.publishProgress(progress, total, task as TransferTask, this)
                    } catch (e: Exception) {
                        if (!completionStatus.isCompleted) {
                            completionStatus.R(e)
                        }
                        return Unit
                    }
                    // If publishProgress did not suspend, the loop goes straight on to the next
                    // read.
                    if (progressResult === COROUTINE_SUSPENDED) {
                        return progressResult
                    }
                }
            }
            1 -> {
                // Label 2 means zm1.a has resumed with its result; labels 0 and 1 must first
                // obtain the token from mt2.a.
                val request = task as a2_2?
                val loader = target as mt2
                val response: Any?
                if (label == 2) {
                    response = result.getOrThrow()
                } else {
                    val client: zm1
                    val items: ArrayList<*>
                    val transaction: n13
                    val pendingRequest: a2_2?
                    val attempt: Int?
                    val fetched: Any?
                    if (label == 0) {
                        result.getOrThrow()
                        client = loader.d
                        items = worker as ArrayList<*>
                        transaction = loader.i
                        attempt = loader.g
                        // Saves the loader values read before the first suspension, so the label 1
                        // branch restores these same values instead of reading the loader again.
                        scope = client
                        source = items
                        buffer = transaction
                        status = request
                        cache = attempt
                        label = 1
                        fetched = mt2.a(loader, this)
                        if (fetched === COROUTINE_SUSPENDED) {
                            return fetched
                        }
                        pendingRequest = request
                    } else if (label == 1) {
                        attempt = cache as Int?
                        pendingRequest = status as a2_2?
                        transaction = buffer as n13
                        items = source as ArrayList<*>
                        client = scope as zm1
                        fetched = result.getOrThrow()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    val token = fetched as String
                    val duration = uh.a_2(durationMs)
                    // The saved fields are cleared before the second call because nothing after it
                    // reads them; request and loader come from task and target again.
                    scope = null
                    source = null
                    buffer = null
                    status = null
                    cache = null
                    label = 2
                    response = zm1.a(
                        client, items, transaction, pendingRequest, attempt, token, duration,
                        null, null, null, null, this, 960
                    )
                    if (response === COROUTINE_SUSPENDED) {
                        return response
                    }
                }
                val list = response as List<*>
                val reporter = loader.c
                // With a request the list goes through tv2.a along with loader.i.b.b; without one
                // it is passed straight to reporter.a.
                if (request != null) {
                    tv2.a(reporter, list, request, loader.i.b.b, null, null, 56)
                } else {
                    reporter.a(list)
                }
                Unit
            }
            else -> {
                val input = source as InputStream
                val resumeKey = status as String?
                val limited: LengthLimitedStream
                val stream: DataOutputStream
                val uploadResult: Any?
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // A non-null key means the upload resumes: input is advanced by the stored
                        // offset, and durationMs is also used as the upload length.
                        if (resumeKey != null) {
                            input.skip((cache as Ref.LongRef).element)
                        }
                        limited = LengthLimitedStream(input, durationMs)
                        val connection = target as HttpURLConnection
                        val uploader = worker as UploadWorker
                        val declaredLength = task as Long?
                        try {
                            val outputStream = connection.outputStream
                            // Reuses the connection's stream when it is already buffered;
                            // otherwise it is wrapped with an 8192-byte buffer.
                            stream = DataOutputStream(
                                if (outputStream is BufferedOutputStream) outputStream
                                else BufferedOutputStream(outputStream, 8192)
                            )
                            try {
                                // Without a key, declaredLength must be non-null or the !! throws,
                                // and both streams are closed by the handlers below.
                                val length = if (resumeKey == null) declaredLength!! else durationMs
                                val transfer = uploader.request.toTask()
                                // Both streams are saved before upload, so the label 1 branch can
                                // close them after resuming.
                                scope = limited
                                buffer = stream
                                label = 1
                                uploadResult = uploader.upload(limited, stream, length, transfer, this)
                            } catch (e: Throwable) {
                                // The nested handlers close the data stream first and then the
                                // limited stream, passing the cause so that a close failure does
                                // not replace it.
                                stream.closeFinally(e)
                                throw e
                            }
                        } catch (e: Throwable) {
                            limited.closeFinally(e)
                            throw e
                        }
                        if (uploadResult === COROUTINE_SUSPENDED) {
                            return uploadResult
                        }
                    }
                    1 -> {
                        stream = buffer as DataOutputStream
                        limited = scope as LengthLimitedStream
                        try {
                            try {
                                // A failed upload resumes here and closes both streams in the same
                                // order as a failure before suspension.
                                uploadResult = result.getOrThrow()
                            } catch (e: Throwable) {
                                stream.closeFinally(e)
                                throw e
                            }
                        } catch (e: Throwable) {
                            limited.closeFinally(e)
                            throw e
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // On success the data stream is closed first, which flushes buffered bytes; if
                // that close throws, the limited stream is still closed with it as the cause.
                try {
                    stream.closeFinally(null)
                } catch (e: Throwable) {
                    limited.closeFinally(e)
                    throw e
                }
                limited.closeFinally(null)
                // The upload's result becomes this block's result.
                uploadResult
            }
        }
    }
}
