/*
 * Looks up the marker first and acts only when the state differs, so repeating a call still
 * answers true; any exception answers false.
 */
package saf

import android.content.Context
import android.net.Uri
import documents.DocumentNode
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.SafOperations
import kotlin.coroutines.Continuation

/** Creates (hide) or removes a .nomedia file in the tree's root; answers whether that succeeded. */
class ToggleHideSafTask(
    private val treeUri: String,
    private val operations: SafOperations,
    private val hide: Boolean,
    private val result: MethodChannel.Result,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val done = try {
            val folder = DocumentNode.fromTreeUri(operations.context as Context, Uri.parse(treeUri))
            val marker = folder.findFile(".nomedia")
            if (hide) {
                // Already hidden counts as success; otherwise success means createFile returned a
                // document.
                marker != null || folder.createFile("application/octet-stream", ".nomedia") != null
            } else {
                // Nothing to remove counts as success; otherwise delete's result decides.
                marker == null || marker.delete()
            }
        } catch (e: Exception) {
            false
        }
        // The reply is switched to the main thread, where MethodChannel results are answered.
        withContext(Dispatchers.Main) { result.success(done) }
    }
}
