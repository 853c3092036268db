/*
 * Bundles several unrelated callback implementations into one class, where the constructor's kind
 * picks a branch and target supplies the object that branch casts and works on, so a kind paired
 * with the wrong target type fails with ClassCastException at call time. One path posts a
 * gzip-compressed JSON log batch over HTTP and turns the outcome into an HttpResponse. Another
 * runs SQLite store jobs inside transactions, each committed only after its work succeeds. The
 * Flutter channel path takes a method name and arguments, works through the MainActivity target
 * and its safOperations (storage access framework files, pickers, external viewers,
 * picture-in-picture), and answers the MethodResult either at once or from a launched task. Object
 * construction for Gson, Firebase task replies, Deferred-to-future bridging and view class
 * matching each read target the same way.
 */
package app.selritor.bridge

import android.app.PictureInPictureParams
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.util.Log
import android.util.Rational
import android.view.View

import androidx.concurrent.futures.CallbackToFutureAdapter

import backend.TransportBackend

import callbacks.CursorCallback

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

import com.devlooper.selritor.MainActivity
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper

import documents.DocumentNode

import futures.CompletionForwarder

import http.HttpRequest
import http.HttpResponse

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore

import logging.Logger

import logs.LogBatch
import logs.LogResponse

import metrics.ClientMetrics

import persistence.SqliteEventStore
import persistence.StoreFunction

import saf.CopyToSafTask
import saf.DeleteSafTask
import saf.MergePartsTask
import saf.ToggleHideSafTask

import storage.SafOperations

import transport.TransportContext

import views.ViewPredicate

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Multi-purpose handler; which interface method does real work depends on [kind],
 * and [target] holds the object that method works on.
 */
class ChannelHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : CriticalSection<Any?>, ObjectConstructor<Any?>, OnCompleteListener<Any?>, MethodCallHandler,
    CallbackToFutureAdapter.Resolver<Any?>, ViewPredicate {
    /**
     * Posts one gzip-compressed JSON LogBatch. Connection failures come back as HttpResponse with
     * 500 and encoding or write failures as 400, rather than being thrown.
     */
    @Throws(IOException::class)
    fun sendRequest(request: HttpRequest): HttpResponse {
        // target must be the TransportBackend that supplies the read timeout and the encoder used
        // below; kind is not consulted in this method.
        val backend = this.target as TransportBackend
        val tag = Logger.tag("CctTransportBackend")
        val loggable = Log.isLoggable(tag, Log.INFO)
        val url = request.url as URL
        if (loggable) {
            Log.i(
                tag,
                String.format("Making request to: %s", url)
            )
        }
        val openConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        openConnection.setConnectTimeout(30000)
        openConnection.setReadTimeout(backend.readTimeout)
        openConnection.setDoOutput(true)
        // Redirects are not followed here; a 301, 302 or 307 is handed back below with its
        // Location so the caller decides what to do.
        openConnection.setInstanceFollowRedirects(false)
        openConnection.setRequestMethod("POST")
        openConnection.setRequestProperty(
            "User-Agent",
            "datatransport/3.1.9 android/"
        )
        openConnection.setRequestProperty("Content-Encoding", "gzip")
        openConnection.setRequestProperty("Content-Type", "application/json")
        openConnection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when the request carries one.
        val apiKey = request.apiKey as String?
        if (apiKey != null) {
            openConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The body is written before any response is read: the LogBatch is encoded through a
            // gzip stream into the connection's output stream.
            val outputStream: OutputStream? = openConnection.getOutputStream()
            try {
                val gzipStream = GZIPOutputStream(outputStream)
                try {
                    backend.encoder.encode(
                        request.body as LogBatch,
                        BufferedWriter(
                            OutputStreamWriter(gzipStream)
                        )
                    )
                } catch (failure: Throwable) {
                    // On an encoding failure the gzip stream is still closed, and any close error
                    // is attached as suppressed so the original failure is what propagates.
                    try {
                        gzipStream.close()
                    } catch (closeFailure: Throwable) {
                        failure.addSuppressed(closeFailure)
                    }
                    throw failure
                }
                // Closing the gzip stream writes its trailer; without it the server would receive
                // an incomplete gzip body.
                gzipStream.close()
            } catch (failure: Throwable) {
                // The outer handler repeats the same pattern for the raw output stream, covering
                // failures from both the encoder and the gzip close.
                if (outputStream != null) {
                    try {
                        outputStream.close()
                    } catch (closeFailure: Throwable) {
                        failure.addSuppressed(closeFailure)
                    }
                }
                throw failure
            }
            outputStream?.close()
        } catch (e: ConnectException) {
            // ConnectException and UnknownHostException are subclasses of IOException, so they
            // must be caught before the IOException branch or connection failures would be
            // reported as 400 instead of 500.
            Logger.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logger.error(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingException) {
            Logger.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            Logger.error(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return HttpResponse(400, null, 0L)
        }
        // Only the write phase is wrapped in the catches above; an IOException from reading the
        // status or the response propagates to the caller, as the @Throws declares.
        val httpStatusCode = openConnection.getResponseCode()
        val statusTag = Logger.tag("CctTransportBackend")
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(
                statusTag,
                String.format("Status Code: %d", httpStatusCode)
            )
        }
        Logger.debug(
            "CctTransportBackend",
            "Content-Type: %s",
            openConnection.getHeaderField("Content-Type")
        )
        Logger.debug(
            "CctTransportBackend",
            "Content-Encoding: %s",
            openConnection.getHeaderField("Content-Encoding")
        )
        // For a redirect the Location header becomes the response URL, and the next-request delay
        // is 0.
        if (httpStatusCode == 302 || httpStatusCode == 301 || httpStatusCode == 307) {
            return HttpResponse(
                httpStatusCode,
                URL(openConnection.getHeaderField("Location")),
                0L
            )
        }
        // Any other non-200 status, such as 404 or 503, is returned with no URL and a delay of 0,
        // and the body is not read.
        if (httpStatusCode != 200) {
            return HttpResponse(httpStatusCode, null, 0L)
        }
        // use closes the raw input stream whatever happens; it is unwrapped through gzip only when
        // the Content-Encoding header is exactly "gzip".
        return openConnection.getInputStream().use { inputStream ->
            val responseStream: InputStream =
                if ("gzip" == openConnection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
            // For a 200 response, only nextRequestMillis from the parsed LogResponse is kept; a
            // parse failure closes the stream, keeps close errors as suppressed, and rethrows.
            val response = try {
                HttpResponse(
                    httpStatusCode,
                    null,
                    LogResponse.parse(BufferedReader(InputStreamReader(responseStream))).nextRequestMillis
                )
            } catch (failure: Throwable) {
                try {
                    responseStream.close()
                } catch (closeFailure: Throwable) {
                    failure.addSuppressed(closeFailure)
                }
                throw failure
            }
            responseStream.close()
            response
        }
    }

    /**
     * Kind 4 expects target to be a no-argument Constructor. Any other kind expects a Class,
     * instantiated through Gson's UnsafeAllocator without calling a constructor.
     */
    override fun construct(): Any? {
        val obj = this.target
        when (this.kind) {
            4 -> {
                // Kind 4 calls the constructor reflectively with no arguments.
                val constructor = obj as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    // The RuntimeException carries the constructor's own exception (e.cause)
                    // rather than the reflective wrapper, so the real failure shows in stack
                    // traces.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }

            else -> {
                // Here the object is allocated without running any constructor, so fields keep
                // default values unless later set.
                val cls = obj as Class<*>
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(cls)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    /**
     * Dispatches on kind: 0 reads dropped-event counters into ClientMetrics, 1 purges old events,
     * 2 clears the counters after an upload, and every other kind reschedules work for stored
     * transport contexts.
     */
    override fun execute(): Any? {
        val obj = this.target
        when (this.kind) {
            0 -> {
                val store = obj as SqliteEventStore
                // This SafOperations object and the empty map are handed to the cursor callback
                // together with the value 3; their fields are set explicitly before use.
                val builder = SafOperations(25, false)
                builder.context = null
                builder.scope = ArrayList<Any?>()
                builder.dispatcher = null
                builder.label = ""
                val hashMap: HashMap<Any?, Any?> = HashMap()
                val database = store.getDatabase()
                // The read runs in a transaction so that every row of log_event_dropped comes from
                // one consistent snapshot.
                database.beginTransaction()
                val result = try {
                    val metrics = SqliteEventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        CursorCallback(store, hashMap, builder, 3)
                    ) as ClientMetrics
                    // The transaction is marked successful only after the callback has returned a
                    // ClientMetrics; if it throws, endTransaction in the finally block rolls back.
                    database.setTransactionSuccessful()
                    metrics
                } finally {
                    database.endTransaction()
                }
                return result
            }

            1 -> {
                val store = obj as SqliteEventStore
                // Worked example: with a clock time of 1,000,000 ms and a cleanUpAge of 600,000
                // ms, the cutoff is 400,000, so only events stamped before 400,000 ms are counted
                // and deleted.
                val cutoff = store.clock.getTime() - store.config.cleanUpAge
                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    val selectionArgs = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        selectionArgs
                    )
                    try {
                        while (cursor.moveToNext()) {
                            // Before the deletion, each transport_name gets its too-old count
                            // recorded as a dropped event; doing both in one transaction keeps the
                            // counts in line with what is removed.
                            store.recordDroppedEvent(
                                cursor.getInt(0),
                                LogEventDropped.Reason.MESSAGE_TOO_OLD,
                                cursor.getString(1)
                            )
                        }
                    } finally {
                        cursor.close()
                    }
                    // The same cutoff argument is reused for the delete, and the number of deleted
                    // rows becomes this job's result.
                    val delete = database.delete("events", "timestamp_ms < ?", selectionArgs)
                    database.setTransactionSuccessful()
                    return delete
                } finally {
                    database.endTransaction()
                }
            }

            2 -> {
                // For kind 2, target is an UploadTask and its store is the SQLite store.
                val store = (obj as UploadTask).store as SqliteEventStore
                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    // Clearing the counters and stamping last_metrics_upload_ms with the current
                    // clock time share one transaction, so neither change is kept without the
                    // other.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                        .execute()
                    database.setTransactionSuccessful()
                    return null
                } finally {
                    database.endTransaction()
                }
            }

            else -> {
                // For every remaining kind, target is a WorkInitializer, whose store and scheduler
                // are both used.
                val initializer = obj as WorkInitializer
                val store = initializer.store as SqliteEventStore
                // The contexts are read through StoreFunction(0) inside a store transaction, and
                // each one is passed to the scheduler with 1 and false.
                for (context in store.inTransaction(StoreFunction(0)) as Iterable<TransportContext>) {
                    initializer.scheduler.schedule(context, 1, false)
                }
                return null
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val deferred = this.target as Deferred<*>
        // The completer is resolved when the Deferred finishes, whether it completes normally,
        // fails or is cancelled, since invokeOnCompletion fires in every case.
        deferred.invokeOnCompletion(CompletionForwarder(completer, deferred))
        // The returned string serves only as the resulting future's description.
        return "Deferred.asListenableFuture"
    }

    /**
     * Kind 8 replies to a VoidResult and any other kind to a Result; in both cases the finished
     * Task is passed on unchanged.
     */
    override fun onComplete(task: Task<Any?>) {
        when (this.kind) {
            8 -> FlutterFirebaseCorePlugin.answer(
                this.target as GeneratedAndroidFirebaseCore.VoidResult,
                task
            )

            else -> FlutterFirebaseCorePlugin.answer(
                this.target as GeneratedAndroidFirebaseCore.Result,
                task
            )
        }
    }

    /**
     * Returns true as soon as view is an instance of some class in the target array; an empty
     * array or a null view gives false, since isInstance(null) is false.
     */
    override fun matchesAnyClass(view: View?): Boolean {
        var i = 0
        while (true) {
            val array = this.target as Array<Class<*>>
            if (i >= array.size) {
                return false
            }
            if (array[i].isInstance(view)) {
                return true
            }
            i++
        }
    }

    /**
     * Each branch either answers rawResult directly, passes it to a launched task that answers
     * later, or stores it on the activity for a later answer; any method not listed gets
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, rawResult: MethodResult) {
        val method = call.method
        val mainActivity = this.target as MainActivity
        when (method) {
            "pickFolder" -> {
                // pickFolder is not answered here; the result is kept in pendingResult, and a
                // second pick before the first returns replaces it.
                mainActivity.pendingResult = rawResult
                try {
                    // This creates Download/Selritor so the picker's initial location exists. A
                    // failure here is only printed and the picker still opens.
                    val downloads =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val file = File(downloads, "Selritor")
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The document id "primary:Download/Selritor" points at the folder created above on
                // primary storage.
                mainActivity.startActivityForResult(
                    Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).putExtra(
                        DocumentsContract.EXTRA_INITIAL_URI,
                        DocumentsContract.buildDocumentUri(
                            "com.android.externalstorage.documents",
                            "primary:Download/Selritor"
                        )
                    ).addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                    ),
                    mainActivity.folderRequestCode
                )
            }

            "copyToSaf" -> {
                val safOperations = mainActivity.safOperations
                // A missing treeUri, filename or srcPath returns null; otherwise CopyToSafTask
                // receives rawResult and sends the reply itself.
                val treeUri = call.argument("treeUri") as String?
                val filename = call.argument("filename") as String?
                val srcPath = call.argument("srcPath") as String?
                if (treeUri == null || filename == null || srcPath == null) {
                    rawResult.success(null)
                    return
                }
                (safOperations.scope as MainActivity).launch(
                    block = CopyToSafTask(rawResult, safOperations, treeUri, filename, srcPath, null)
                )
            }

            "existsSaf" -> {
                val safOperations = mainActivity.safOperations
                val uriString = call.argument("uri") as String?
                if (uriString == null) {
                    rawResult.success(false)
                    return
                }
                try {
                    val uri: Uri = Uri.parse(uriString)
                    val contentResolver =
                        (safOperations.context as MainActivity).contentResolver
                    val query = contentResolver.query(
                        uri,
                        arrayOf("document_id"),
                        null,
                        null,
                        null
                    )
                    // The query can return null, and it can also return an empty cursor; both
                    // cases count as not existing, and a document exists only if at least one row
                    // comes back.
                    val exists = query?.use { it.moveToFirst() } ?: false
                    rawResult.success(exists)
                } catch (e: Exception) {
                    // Any failure, whether from parsing the URI, permission checks or the
                    // provider, is reported as false rather than as a channel error.
                    rawResult.success(false)
                }
            }

            "deleteSaf" -> {
                val safOperations = mainActivity.safOperations
                val uriString = call.argument("uri") as String?
                if (uriString == null) {
                    rawResult.success(false)
                    return
                } else {
                    val uri = Uri.parse(uriString)
                    // The reply of true is sent before the delete task starts on
                    // safOperations.dispatcher, so it shows only that the request was accepted and
                    // says nothing about the outcome.
                    rawResult.success(true)
                    (safOperations.scope as MainActivity).launch(
                        safOperations.dispatcher as CoroutineDispatcher,
                        block = DeleteSafTask(safOperations, uri, null)
                    )
                }
            }

            "toggleHideSaf" -> {
                val safOperations = mainActivity.safOperations
                val treeUri = call.argument("treeUri") as String?
                val hide = call.argument("hide") as Boolean?
                if (treeUri == null || hide == null) {
                    // With a treeUri and hide flag present, ToggleHideSafTask runs on
                    // Dispatchers.IO and answers rawResult itself.
                    rawResult.success(false)
                    return
                } else {
                    (safOperations.scope as MainActivity).launch(
                        Dispatchers.IO,
                        block = ToggleHideSafTask(treeUri, safOperations, hide, rawResult, null)
                    )
                }
            }

            "convertToSafUri" -> {
                val safOperations = mainActivity.safOperations
                val uriString = call.argument("uri") as String?
                if (uriString == null) {
                    rawResult.error("ARG_NULL", "uri missing", null)
                    return
                }
                val uri = Uri.parse(uriString)
                // Only read access is persisted. If the grant fails, null is returned instead of the
                // URI.
                val granted: Uri? = try {
                    (safOperations.context as MainActivity).contentResolver.takePersistableUriPermission(
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    uri
                } catch (e: Exception) {
                    null
                }
                // On success the reply is the same URI string that came in.
                rawResult.success(granted?.toString())
            }

            "mergePartsToSaf" -> {
                val safOperations = mainActivity.safOperations
                val destUri = call.argument("destUri") as String?
                val finalFilename = call.argument("finalFilename") as String?
                val parentDirPath = call.argument("parentDirPath") as String?
                val list = call.argument("partFileNames") as List<String?>?
                if (destUri == null || finalFilename == null || parentDirPath == null || list == null) {
                    rawResult.error("INVALID_ARGS", "Missing arguments", null)
                    return
                } else {
                    // The current time in milliseconds is returned at once as the merge id, and
                    // the same id is passed to MergePartsTask so later progress can be tied to
                    // this call.
                    val mergeId = System.currentTimeMillis().toString()
                    rawResult.success(mergeId)
                    (safOperations.scope as MainActivity).launch(
                        Dispatchers.IO,
                        block = MergePartsTask(
                            safOperations,
                            destUri,
                            finalFilename,
                            parentDirPath,
                            list,
                            mergeId,
                            null
                        )
                    )
                }
            }

            "getAvailableSafName" -> {
                val safOperations = mainActivity.safOperations
                val parentUri = call.argument("parentUri") as String?
                val filename = call.argument("filename") as String?
                if (parentUri == null || filename == null) {
                    rawResult.success(null)
                    return
                } else {
                    try {
                        val parentDir = DocumentNode.fromTreeUri(safOperations.context as MainActivity, Uri.parse(parentUri))
                        // The split is at the last dot, so "clip.mp4" gives base "clip" and suffix
                        // ".mp4", "a.tar.gz" gives "a.tar" and ".gz", and a name with no dot has
                        // an empty suffix.
                        val dot = filename.lastIndexOf('.')
                        val base = if (dot != -1) filename.substring(0, dot) else filename
                        val suffix = if (dot != -1) filename.substring(dot) else ""
                        var copy = 0
                        // Tries "clip.mp4", then "clip (1).mp4", "clip (2).mp4" and so on; the
                        // loop ends only when a name is free or a lookup throws, which returns
                        // null.
                        while (true) {
                            val sb = StringBuilder()
                            if (copy == 0) {
                                sb.append(base)
                            } else {
                                sb.append(base)
                                sb.append(" (")
                                sb.append(copy)
                                sb.append(")")
                            }
                            val name = sb.append(suffix).toString()
                            if (parentDir.findFile(name) == null) {
                                rawResult.success(name)
                                return
                            }
                            copy += 1
                        }
                    } catch (e: Exception) {
                        rawResult.success(null)
                    }
                }
            }

            "openWithSystem" -> {
                val uriString = call.argument("uri") as String?
                if (uriString == null) {
                    rawResult.error("ARG_NULL", "URI argument is missing.", null)
                    return
                } else {
                    val uri = Uri.parse(uriString)
                    val intent = Intent(Intent.ACTION_VIEW)
                    // getType may return null, in which case the intent carries only the URI and
                    // no MIME type.
                    val mimeType = mainActivity.contentResolver.getType(uri)
                    intent.setDataAndType(uri, mimeType)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // When nothing resolves the intent directly, a chooser is started; if that
                    // also fails, the error code tells the caller why.
                    if (intent.resolveActivity(mainActivity.packageManager) == null) {
                        Log.d(
                            "openWithSystem",
                            "No direct handler found for " + mimeType + ". Launching chooser."
                        )
                        val chooser = Intent.createChooser(intent, "Open with...")
                        try {
                            mainActivity.startActivity(chooser)
                            rawResult.success(true)
                        } catch (e: ActivityNotFoundException) {
                            rawResult.error(
                                "NO_APPS_AVAILABLE",
                                "No applications available to handle the file type: $mimeType",
                                null
                            )
                        } catch (e: Exception) {
                            rawResult.error(
                                "LAUNCH_FAILED",
                                "Failed to launch chooser: " + e.message,
                                null
                            )
                        }
                    } else {
                        try {
                            mainActivity.startActivity(intent)
                            rawResult.success(true)
                        } catch (e: ActivityNotFoundException) {
                            rawResult.error(
                                "ACTIVITY_NOT_FOUND",
                                "Failed to launch resolved activity: " + e.message,
                                null
                            )
                        } catch (e: Exception) {
                            // In the direct branch, a failure other than ActivityNotFoundException
                            // comes back as false, not as a channel error.
                            rawResult.success(false)
                        }
                    }
                }
            }

            "pickVideoUri" -> {
                // The video picker works like pickFolder: pendingResult holds the reply and
                // videoRequestCode identifies the request.
                mainActivity.pendingResult = rawResult
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "video/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                mainActivity.startActivityForResult(intent, mainActivity.videoRequestCode)
            }

            "enterPictureInPicture" -> {
                // Picture-in-picture needs API 26; on an older version the call returns
                // UNSUPPORTED. If the activity is already in picture-in-picture mode, the call
                // answers true without entering it again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    rawResult.error("UNSUPPORTED", "PiP requires Android 8.0+", null)
                } else if (mainActivity.isInPictureInPictureMode) {
                    rawResult.success(true)
                } else {
                    try {
                        val builder = PictureInPictureParams.Builder()
                        // The window is always requested at a fixed 16:9 ratio; any exception from
                        // entering the mode comes back as PIP_FAILED with the exception's message.
                        builder.setAspectRatio(Rational(16, 9))
                        mainActivity.enterPictureInPictureMode(builder.build())
                        rawResult.success(true)
                    } catch (e: Exception) {
                        rawResult.error("PIP_FAILED", e.message, null)
                    }
                }
            }

            else -> {
                // Any method name without a branch above gets notImplemented, which the Flutter
                // side receives as a missing-plugin error.
                rawResult.notImplemented()
            }
        }
    }
}
