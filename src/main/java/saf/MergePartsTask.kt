package saf

import android.content.Context
import android.net.Uri
import android.util.Log
import documents.DocumentNode
import kotlinx.coroutines.CoroutineScope
import storage.SafOperations
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation

/**
 * Joins the part files in parentDirPath, in the order given, into a new document finalFilename in
 * the tree destUri. The caller has already been answered with [mergeId]; failures are logged.
 */
class MergePartsTask(
    private val operations: SafOperations,
    private val destUri: String,
    private val finalFilename: String,
    private val parentDirPath: String,
    private val partFileNames: List<String?>,
    private val mergeId: String,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val context = operations.context as Context
            val document = DocumentNode.fromTreeUri(context, Uri.parse(destUri))
                .createFile("application/octet-stream", finalFilename) ?: throw IOException("Cannot create $finalFilename")
            context.contentResolver.openOutputStream(document.uri)!!.use { output ->
                for (name in partFileNames) {
                    File(parentDirPath, name!!).inputStream().use { it.copyTo(output) }
                }
            }
        } catch (e: Exception) {
            Log.e(operations.label, "Merge $mergeId failed", e)
        }
    }
}
