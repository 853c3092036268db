/*
 * Warms a cache for one topic in the background and serves reads from it, keyed by the generation
 * index of the client's counter. Listener callbacks and warmSubscriberDimensions launch warmCache
 * on a shared scope. warmCache either fetches rules for every checkpoint flagged prefetch or
 * resolves the default subscriber dimensions, then stores the result under the given index.
 * loadDefaultDimensions returns the cached value unless it belongs to an older generation, and
 * otherwise fetches and resolves directly.
 */
package app.warmup

import config.CacheSource
import config.ConfigEntry
import config.ConfigMap
import config.PurchasesClient
import config.RuleCache
import config.WarmupListener
import dimensions.DimensionsFound
import dimensions.DimensionsResult
import dimensions.DimensionsStatus
import formatting.LogTags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.loadOrNull
import app.core2.LogLevel
import logging.LogSettings
import logging.Loggers
import parsing.ResultWrapper

/**
 * Pre-loads one topic's cache ([cache]) ahead of need and exposes the reads.
 * [mode] picks the topic: `0` is the checkpoint-rules cache, any other value
 * the subscriber-dimensions cache. Cached values are kept per generation of
 * the client's counter.
 */
class CacheWarmer(
    private val client: PurchasesClient,
    private val mode: Int,
) : WarmupListener {

    /**
     * The supervisor job keeps one failed launch from cancelling the scope or the other warm-ups
     * launched in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Shared by the warm and read paths; loadDefaultDimensions locks on its lock and reads its
     * generation and value fields directly.
     */
    private val cache = RuleCache()

    fun warmSubscriberDimensions(index: Int) {
        when (mode) {
            0 -> scope.launch { warmCache(index) }
            else -> scope.launch { warmCache(index) }
        }
    }

    override fun warmCheckpointRules(index: Int) {
        when (mode) {
            0 -> scope.launch { warmCache(index) }
            else -> scope.launch { warmCache(index) }
        }
    }

    override fun invalidate(index: Int) {
        when (mode) {
            0 -> cache.invalidate(index)
            else -> cache.invalidate(index)
        }
    }

    suspend fun warmCache(index: Int) {
        when (mode) {
            0 -> {
                // Skips every fetch when this generation is already warm.
                if (cache.isWarm(index)) return
                // A missing topic leaves the cache untouched for this index.
                val rules = client.fetch(CacheSource.CheckpointRules) ?: return
                val prefetched = rules.items.filterValues { entry -> entry.prefetch }.keys
                // coroutineScope waits for every async fetch, so all checkpoint requests run
                // concurrently before any result is filtered.
                val fetched = coroutineScope {
                    prefetched.map { checkpoint ->
                        async { checkpoint to client.checkpointRules(checkpoint) }
                    }.awaitAll()
                }
                // With three prefetch checkpoints where one returns null, two entries are kept and
                // the log reads "2 of 3".
                val warmed = fetched
                    .mapNotNull { pair ->
                        // A checkpoint whose rules could not be loaded stays out of the cache.
                        pair.second?.let { response -> pair.first to response }
                    }
                    .toMap()
                val level = LogLevel.VERBOSE
                val handler = Loggers.handler
                // The message string is only built when verbose logging is enabled.
                if (LogSettings.level <= level) {
                    handler.v(
                        LogTags.prefix(level, StringBuilder("[Purchases] - ")),
                        "Warmed checkpoint rules cache: " + warmed.size + " of " + prefetched.size +
                            " prefetch checkpoint(s).",
                    )
                }
                // With no prefetch checkpoints, an empty map is stored for this index.
                cache.store(index, warmed)
            }

            else -> {
                if (cache.isWarm(index)) return
                // canFetchDimensions runs on the client's dispatcher, and when it is false nothing
                // is fetched or stored.
                val enabled = withContext(client.dispatcher) { client.canFetchDimensions() }
                if (!enabled) return
                val dimensions = client.fetch(CacheSource.SubscriberDimensions)
                // A null fetch becomes NotConfigured, which is stored like any other result.
                val fetched = resolveDefault(dimensions)
                // Nothing is stored when the generation moved on during the fetch.
                if (client.generation.get() == index && cache.store(index, fetched)) {
                    val level = LogLevel.VERBOSE
                    val handler = Loggers.handler
                    if (LogSettings.level <= level) {
                        val tag = LogTags.prefix(level, StringBuilder("[Purchases] - "))
                        // The three branches cover the found, not-configured and no-default
                        // results handled by resolveDefault.
                        val message = when (fetched) {
                            is DimensionsFound ->
                                "Warmed subscriber dimensions cache: " + fetched.snapshot.dimensions.size +
                                    " dimension(s) as of " + fetched.snapshot.asOf + "."
                            DimensionsStatus.NotConfigured ->
                                "Warmed subscriber dimensions cache: the topic is not configured."
                            DimensionsStatus.NoUsableDefault ->
                                "Warmed subscriber dimensions cache: the topic carries no usable default item."
                        }
                        handler.v(tag, message)
                    }
                }
            }
        }
    }

    suspend fun loadDefaultDimensions(): DimensionsResult {
        // With the counter at 5, a value cached for generation 4 is ignored, while one cached for
        // 5 or higher is returned.
        val index = client.generation.get()
        // A value stored for an older generation counts as missing.
        val cached = synchronized(cache.lock) {
            if (cache.generation < index) null else cache.value
        } as DimensionsResult?
        if (cached != null) return cached

        // The result fetched here is not stored in the cache, and a null from loadOrNull becomes
        // NoUsableDefault.
        return client.loadOrNull({ Dispatchers.Default }) {
            resolveDefault(client.fetch(CacheSource.SubscriberDimensions))
        } ?: DimensionsStatus.NoUsableDefault
    }

    companion object {
        /**
         * Reads the "default" entry of the fetched topic: [DimensionsStatus.NotConfigured] when
         * there is no topic, [DimensionsStatus.NoUsableDefault] when the entry is missing or
         * cannot be parsed.
         */
        @JvmStatic
        fun resolveDefault(map: ConfigMap?): DimensionsResult {
            map ?: return DimensionsStatus.NotConfigured
            // Only the entry under the key "default" is read; all other entries are ignored.
            val entry = map["default"] as ConfigEntry?
            if (entry != null) {
                // A null from parseDimensions falls through to NoUsableDefault, the same result as
                // a missing entry.
                val snapshot = ResultWrapper.parseDimensions(entry.value)
                if (snapshot != null) {
                    return DimensionsFound(snapshot)
                }
            }
            return DimensionsStatus.NoUsableDefault
        }
    }
}
