package loader

import android.content.Context
import android.net.Uri

/**
 * Loads a resource by its id through [delegate] when that is a Loader; otherwise the id becomes the
 * resource's android.resource uri.
 */
class ContextLoader(private val context: Context, private val delegate: Any) : Loader {
    override fun load(model: Any): Any? {
        if (delegate is Loader) return delegate.load(model)
        val resources = context.resources
        val id = model as Int
        return Uri.parse(
            "android.resource://${resources.getResourcePackageName(id)}/" +
                "${resources.getResourceTypeName(id)}/${resources.getResourceEntryName(id)}"
        )
    }
}
