/*
 * Runs as a coroutine body that copies on the operations' dispatcher and replies exactly once:
 * success with the new uri, or COPY_FAILED with the exception message.
 */
package saf

import android.content.Context
import android.net.Uri
import documents.DocumentNode
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import storage.SafOperations
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation

/** Copies the file at srcPath into the granted tree as filename; answers the new document's uri. */
class CopyToSafTask(
    private val result: MethodChannel.Result,
    private val operations: SafOperations,
    private val treeUri: String,
    private val filename: String,
    private val srcPath: String,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val copied = try {
            withContext(operations.dispatcher as CoroutineDispatcher) {
                val context = operations.context as Context
                val document = DocumentNode.fromTreeUri(context, Uri.parse(treeUri))
                    .createFile("application/octet-stream", filename) ?: throw IOException("Cannot create $filename")
                // The source stream and the document's output stream are both closed by use, even
                // when copying fails.
                File(srcPath).inputStream().use { input ->
                    context.contentResolver.openOutputStream(document.uri)!!.use { input.copyTo(it) }
                }
                document.uri.toString()
            }
        } catch (e: Exception) {
            // A missing source file or a document that cannot be opened also ends here, before
            // success is reached.
            result.error("COPY_FAILED", e.message, null)
            return
        }
        result.success(copied)
    }
}
