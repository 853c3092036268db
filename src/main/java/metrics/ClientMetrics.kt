package metrics

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

/**
 * What was dropped between [windowStartMs] and [windowEndMs]: per log source, the count and reason
 * of each drop, with the store's size in bytes and the app's namespace.
 */
class ClientMetrics(
    @JvmField val windowStartMs: Long,
    @JvmField val windowEndMs: Long,
    @JvmField val logSourceMetrics: List<Pair<String, List<Pair<Long, LogEventDropped.Reason>>>>,
    @JvmField val storageBytes: Long,
    @JvmField val appNamespace: String
)
