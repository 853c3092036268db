package documents

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract

/** One document of a tree that the user granted, reached through its documents provider. */
class DocumentNode(private val context: Context, @JvmField val uri: Uri) {

    /** The child named [name], or null when there is none. */
    fun findFile(name: String): DocumentNode? {
        val children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri))
        val columns = arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME)
        context.contentResolver.query(children, columns, null, null)?.use {
            while (it.moveToNext()) {
                if (it.getString(1) == name) {
                    return DocumentNode(context, DocumentsContract.buildDocumentUriUsingTree(uri, it.getString(0)))
                }
            }
        }
        return null
    }

    fun createFile(mimeType: String, name: String): DocumentNode? =
        DocumentsContract.createDocument(context.contentResolver, uri, mimeType, name)?.let { DocumentNode(context, it) }

    fun delete(): Boolean = DocumentsContract.deleteDocument(context.contentResolver, uri)

    companion object {
        /** The document that [treeUri] names: the tree's root, or a document inside the tree. */
        @JvmStatic
        fun fromTreeUri(context: Context, treeUri: Uri): DocumentNode {
            val inTree = treeUri.pathSegments.size >= 4 && treeUri.pathSegments[2] == "document"
            val id = if (inTree) DocumentsContract.getDocumentId(treeUri) else DocumentsContract.getTreeDocumentId(treeUri)
            return DocumentNode(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, id))
        }
    }
}
