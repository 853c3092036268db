/*
 * Resolves the `ui_config` remote-config topic into a UiConfigPart and keeps a per-rule cache of
 * the result. Callers go through loadUiConfig or findUiConfig. findUiConfig returns a cached part
 * when one exists. Otherwise it runs ensureParts under the active rule, and if that yields nothing
 * it calls resolveUiConfig to classify the empty result. As a WarmupListener, the class starts
 * detached refreshPart jobs on its IO scope and drops rules from the shared cache on invalidate.
 */
package app.uiconfig

import app.core2.LogLevel
import app.core2.UiConfigPart
import app.coroutines.SuspendWorkLambda
import app.logging.LogLevels
import app.logging.Logging
import app.purchases.callbacks.PurchaseCallback
import app.remoteconfig.CacheSource
import app.remoteconfig.ConfigMap
import app.remoteconfig.PurchasesClient
import app.remoteconfig.RemoteConfigFetch
import app.remoteconfig.RuleCache
import app.remoteconfig.WarmupListener
import app.rules.withActiveRule
import app.text.LogTags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Resolves the `ui_config` remote-config topic into a [UiConfigPart] and keeps a per-rule cache of it.
 */
internal class UiConfigRepository(
    private val config: PurchasesClient,
) : WarmupListener {

    /** Scope for the detached refresh jobs. */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Per-rule cache filled by [findUiConfig] and [refreshPart]. */
    internal val cache: RuleCache = RuleCache()

    /**
     * The SupervisorJob keeps one failed refresh from cancelling the other jobs in the scope.
     */
    override fun launchRefresh(rule: Int) { scope.launch { refreshPart(rule) } }

    override fun invalidate(rule: Int) { cache.invalidate(rule) }

    /** Resolves the [UiConfigPart] carried by the `ui_config` topic, or `null` when none was found. */
    internal suspend fun loadUiConfig(): UiConfigPart? = (findUiConfig() as? FoundUiConfig)?.uiConfig

    /**
     * Resolves the `ui_config`-topic sibling parts ([topicParts]) into one [UiConfigPart].
     * Returns null when remote config is disabled or the topic carries none of the parts.
     */
    private suspend fun ensureParts(): UiConfigPart? {
        if (!config.remoteConfigEnabled) return null
        val cache = CacheSource.UiConfig
        val stored: ConfigMap? = withContext(config.context, RemoteConfigFetch(config, cache, null, 1))
        var configMap = stored
        // A map that carries none of the topic's parts is loaded again.
        if (stored != null && topicParts.none { stored.containsKey(it) }) {
            // This second fetch replaces the stored map even when it returns null.
            configMap = withContext(config.context, RemoteConfigFetch(config, cache, null, 0))
        }
        // A null map from either fetch yields null, which sends findUiConfig to its fallback.
        val fetched = configMap ?: return null

        // The check is repeated because the refetched map may still lack every part; a map holding
        // only "app" passes, while one holding none returns null.
        if (topicParts.none { fetched.containsKey(it) }) return null
        // A null assembly result is returned as is, so callers cannot tell it apart from a missing
        // topic.
        return withContext(config.context, SuspendWorkLambda(config, cache, topicParts, PurchaseCallback(cache, 29), null, 17))
    }

    /** Resolves the UI configuration, taking it from the cache when present and otherwise resolving it for the active rule. */
    internal suspend fun findUiConfig(): UiConfigResult {
        // A cache hit returns at once, without consulting the active rule.
        cache.uiConfigPart?.let { return FoundUiConfig(it) }
        // If withActiveRule yields null, the result becomes UiConfigEmpty.Failed.
        return withActiveRule(config, UiConfigTopicName) { rule: Int ->
            val part = ensureParts()
            if (part != null) {
                // Only cache the part while its rule is still the active one.
                if (config.activeRule.get() == rule) {
                    cache.store(rule, part)
                }
                // The part is still returned when the rule changed during ensureParts, even though
                // it was not cached.
                FoundUiConfig(part)
            } else {
                // The fallback only explains the absence; it never produces a FoundUiConfig.
                resolveUiConfig(this@UiConfigRepository)
            }
        } ?: UiConfigEmpty.Failed
    }

    /**
     * Loads the parts for [rule] into the cache when it is not already cached, and drops the
     * rule from the cache when the parts cannot be resolved.
     */
    private suspend fun refreshPart(rule: Int) {
        // Repeated launches for an already cached rule do nothing.
        if (cache.isCached(rule)) return
        // A null fetch returns without invalidating, so the cache state stays unchanged.
        config.fetchConfig(CacheSource.UiConfig) ?: return
        // When ensureParts gives null, invalidate(rule) runs and the function returns instead of
        // storing.
        cache.store(rule, ensureParts() ?: return invalidate(rule))
    }

    /**
     * This starts the same detached refresh as launchRefresh.
     */
    fun launchRetry(rule: Int) { scope.launch { refreshPart(rule) } }

    private companion object {
        /**
         * The four sibling parts that belong to the `ui_config` topic and assemble into one [UiConfigPart].
         */
        val topicParts = listOf("app", "localizations", "variable_config", "custom_variables")

        /**
         * Explains why the `ui_config` topic could not be resolved: remote config is disabled,
         * the topic carries none of the [topicParts], or its parts could not be assembled.
         */
        suspend fun resolveUiConfig(repository: UiConfigRepository): UiConfigResult {
            val config = repository.config
            if (!config.remoteConfigEnabled) {
                Logging.handler.warn(
                    "ui_config is unavailable: remote config is disabled for this SDK configuration.",
                    null,
                )
                return UiConfigEmpty.Unavailable
            }
            val fetched = config.fetchConfig(CacheSource.UiConfig)
            // A null fetch gives an empty list; a map with "app" and "localizations" gives both of
            // them, logged as "2 of 4".
            val parts = topicParts.filter { fetched != null && fetched.containsKey(it) }
            if (parts.isEmpty()) {
                // The verbose message is built only when the current level allows it.
                if (LogLevels.current <= LogLevel.VERBOSE) {
                    Logging.handler.verbose(
                        LogTags.withLevel(LogLevel.VERBOSE, StringBuilder("[Purchases] - ")),
                        "The ui_config topic " + (if (fetched == null) "is absent" else "carries no ui_config part") + "; nothing to resolve.",
                    )
                }
                return UiConfigEmpty.Absent
            }
            if (LogLevels.current <= LogLevel.VERBOSE) {
                Logging.handler.verbose(
                    LogTags.withLevel(LogLevel.VERBOSE, StringBuilder("[Purchases] - ")),
                    "The ui_config topic carries ${parts.size} of ${topicParts.size} part(s) $parts, but they could not be resolved into a UiConfig.",
                )
            }
            // Some parts are present but could not be assembled, which is reported the same way as
            // disabled remote config.
            return UiConfigEmpty.Unavailable
        }
    }
}
