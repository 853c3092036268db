package construction

import com.google.gson.internal.UnsafeAllocator

/** Creates instances without calling a constructor, through Gson's allocator. */
object Allocator {
    @JvmField
    val instance: UnsafeAllocator = UnsafeAllocator.INSTANCE
}
