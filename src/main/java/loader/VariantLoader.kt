package loader

import android.content.Context

/** Opens a resource by its id: [variant] 0 as an AssetFileDescriptor, 1 as an InputStream, else as a Drawable. */
class VariantLoader(private val context: Context, private val variant: Int) : Loader {
    override fun load(model: Any): Any? = when (variant) {
        0 -> context.resources.openRawResourceFd(model as Int)
        1 -> context.resources.openRawResource(model as Int)
        else -> context.getDrawable(model as Int)
    }
}
