/*
 * Creates or removes a `.nomedia` marker in the public `Download/Selritor` folder, then asks the
 * media scanner to re-read that folder's files so media apps see the change. It also puts an
 * activity into picture-in-picture mode. On Android 10 and later, both the marker change and the
 * file listing go through MediaStore queries. On older versions they use the public Downloads
 * directory through `java.io.File`. Every outcome, success or error, is reported through the
 * `result` object that is passed in.
 */
package app.media

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.Rational
import java.io.File
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object AndroidUtils {

    /**
     * The boolean reported at the end comes only from the marker step. A failed rescan is logged
     * but does not change it.
     */
    @JvmStatic
    fun setNomediaHidden(context: Context, call: MethodCall, result: MethodChannel.Result) {
        // A missing `hide` value counts as false, so the call removes the marker.
        val shouldHide = call.argument<Boolean>("hide") ?: false
        val success = run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    val resolver = context.contentResolver
                    // The selection compares `RELATIVE_PATH` for exact equality, so the trailing
                    // slash in `path` has to match the stored value.
                    val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    val path = "Download/Selritor/"
                    val name = ".nomedia"
                    if (!shouldHide) {
                        // Deleting counts as success even when no entry matched
                        resolver.delete(
                            collection,
                            "${MediaStore.Downloads.DISPLAY_NAME} = ? AND ${MediaStore.Downloads.RELATIVE_PATH} = ?",
                            arrayOf(name, path)
                        ) >= 0
                    } else {
                        // A null cursor counts as "not found", which leads to an insert. `use`
                        // closes the cursor after the single `moveToFirst` check.
                        val exists = resolver.query(
                            collection,
                            arrayOf(MediaStore.Downloads._ID),
                            "${MediaStore.Downloads.DISPLAY_NAME} = ? AND ${MediaStore.Downloads.RELATIVE_PATH} = ?",
                            arrayOf(name, path),
                            null
                        )?.use { it.moveToFirst() } ?: false
                        if (!exists) {
                            val values = ContentValues().apply {
                                put(MediaStore.Downloads.DISPLAY_NAME, name)
                                put(MediaStore.Downloads.RELATIVE_PATH, path)
                                put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream")
                                // A pending entry stays hidden from other apps until `IS_PENDING`
                                // is set back to 0 below.
                                put(MediaStore.Downloads.IS_PENDING, 1)
                            }
                            val uri = resolver.insert(collection, values)
                            if (uri != null) {
                                // Mode `wt` truncates, and closing at once leaves an empty file. A
                                // null stream is skipped, and the entry is still published.
                                resolver.openOutputStream(uri, "wt")?.close()
                                // Clearing the values makes the update change only `IS_PENDING`.
                                values.clear()
                                values.put(MediaStore.Downloads.IS_PENDING, 0)
                                resolver.update(uri, values, null, null)
                                true
                            } else false
                        } else true
                    }
                } catch (e: Exception) {
                    // Any exception from the resolver makes the whole step report false.
                    Log.e("AndroidUtils", "applyNomedia failed: ${e.message}")
                    false
                }
            } else {
                try {
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Selritor")
                    val nomedia = File(dir, ".nomedia")
                    if (shouldHide) {
                        // If the directory can't be created, `createNewFile` throws. The catch
                        // below then returns false.
                        if (!dir.exists()) dir.mkdirs()
                        if (!nomedia.exists()) {
                            nomedia.createNewFile()
                            true
                        } else true
                    } else {
                        // Removing a marker that is already absent still counts as success.
                        if (nomedia.exists()) {
                            nomedia.delete()
                        } else true
                    }
                } catch (e: Exception) {
                    Log.e("AndroidUtils", "applyNomediaLegacy failed: ${e.message}")
                    false
                }
            }
        }

        if (success) {
            try {
                val paths = ArrayList<String>()
                var nomediaPath: String? = null
                // For example, with `hide` true on Android 13, the marker already present and two
                // videos in the folder, the list becomes the marker first, then the two video
                // paths.
                val listed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val resolver = context.contentResolver
                    val filesUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    val projection = arrayOf(MediaStore.MediaColumns.DATA)
                    // Equality on the relative path matches only files directly in the folder, not
                    // files in subfolders.
                    val selection = "${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
                    val selectionArgs = arrayOf("Download/Selritor/")
                    resolver.query(filesUri, projection, selection, selectionArgs, null)?.use { cur ->
                        while (cur.moveToNext()) {
                            val p = cur.getString(0) ?: continue
                            if (p.isEmpty()) continue
                            if (p.endsWith("/.nomedia")) {
                                nomediaPath = p
                            } else {
                                paths.add(p)
                            }
                        }
                        // A query that returns no rows still counts as success. A null cursor
                        // gives false and skips the scan.
                        true
                    } ?: false
                } else {
                    val dirSelritor = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Selritor")
                    // `listFiles` returns null when the folder is missing, so nothing is collected
                    // but the step still counts as success.
                    dirSelritor.listFiles()?.forEach { f ->
                        if (f.name == ".nomedia") {
                            nomediaPath = f.absolutePath
                        } else {
                            paths.add(f.absolutePath)
                        }
                    }
                    true
                }
                if (listed) {
                    // The .nomedia file is scanned first
                    if (nomediaPath != null) paths.add(0, nomediaPath!!)
                    if (paths.isNotEmpty()) {
                        // With null MIME types the scanner infers the type from each file. With no
                        // callback, the scan runs in the background after this method returns.
                        MediaScannerConnection.scanFile(
                            context,
                            paths.toTypedArray(),
                            null,
                            null
                        )
                    }
                }
            } catch (e: Exception) {
                Log.e("AndroidUtils", "rescanSelritorFiles failed: ${e.message}")
            }
        }

        result.success(success)
    }

    /**
     * Requests picture-in-picture at a fixed 16:9 ratio and reports true once the request has been
     * made, or an error code otherwise.
     */
    @JvmStatic
    fun enterPictureInPicture(activity: Activity, result: MethodChannel.Result) {
        // `PictureInPictureParams` needs Android 8.0, so older versions get an `UNSUPPORTED`
        // error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result.error("UNSUPPORTED", "PiP requires Android 8.0+", null)
            return
        }
        // If the activity is already in picture-in-picture, it reports true without sending a new
        // request.
        if (activity.isInPictureInPictureMode) {
            result.success(true)
            return
        }
        try {
            val builder = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(16, 9))
            val params = builder.build()
            // This throws when the activity does not support picture-in-picture. The catch reports
            // that as `PIP_FAILED` with the exception message.
            activity.enterPictureInPictureMode(params)
            result.success(true)
        } catch (e: Exception) {
            result.error("PIP_FAILED", e.message, null)
        }
    }
}
