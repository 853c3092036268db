package saf

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import storage.SafOperations
import kotlin.coroutines.Continuation

/** Deletes one document; the caller has already been answered, so a failure is only logged. */
class DeleteSafTask(
    private val operations: SafOperations,
    private val uri: Uri,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            DocumentsContract.deleteDocument((operations.context as Context).contentResolver, uri)
        } catch (e: Exception) {
            Log.e(operations.label, "Cannot delete $uri", e)
        }
    }
}
