/*
 * Loads SDK settings for a version on a background coroutine and pushes changes to a listener.
 * startRefresh launches refreshSettings, which runs loadSettings and then, if a result and a
 * listener exist, applySettings. loadSettings waits for the source, reads the "default"
 * SdkSettings entry and parses its "diagnostics" value. applySettings keeps the newest version
 * under a lock and notifies only when the stored settings change.
 */
package app.settings

import config.CacheSource
import config.ConfigEntry
import config.PurchasesClient
import config.RuleCache
import config.WarmupListener
import core.JsonSerializer
import app.core2.LogLevel
import core.SettingsListener
import kotlin.jvm.Volatile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import app.user.merge.FlowUtils
import app.user.merge.LogConfig
import wh.f0_2

internal class SettingsManager(private val source: PurchasesClient) : WarmupListener {

    companion object {
        private fun parseSettings(entry: ConfigEntry?): SettingsResult {
            // A missing entry gives the default result, while an entry without "diagnostics" gives
            // a result with null diagnostics.
            entry ?: return SettingsResult.DEFAULT
            val diagnosticsElement = entry.values["diagnostics"] ?: return SettingsResult(null)
            val diagnostics = try {
                JsonSerializer.json.decodeFromJsonElement<Diagnostics?>(diagnosticsElement)
            } catch (e: IllegalArgumentException) {
                FlowUtils.logger.error("Ignoring the 'diagnostics' SDK setting: it could not be parsed.", e)
                null
            }
            return SettingsResult(diagnostics)
        }
    }

    private val scope = CoroutineScope(f0_2.e() + Dispatchers.IO)
    private val cache = RuleCache()
    private val lock = Any()
    /**
     * Pairs the last applied version with its settings; read and written only under lock.
     */
    private var cachedSettings: Pair<Int, SettingsResult>? = null

    @Volatile
    var listener: SettingsListener? = null

    override fun startRefresh(version: Int) {
        scope.launch { refreshSettings(version) }
    }

    override fun invalidate(version: Int) {
        cache.invalidate(version)
    }

    fun startLoad(version: Int) {
        scope.launch { loadSettings(version) }
    }

    fun applySettings(version: Int, settings: SettingsResult, listener: SettingsListener) {
        var settingsChanged = false

        synchronized(lock) {

            val current = cachedSettings
            // Settings from an older version never replace newer ones.
            val isNewer = current == null || version >= current.first

            if (isNewer) {
                cachedSettings = version to settings
                // An equal version also replaces, so version 3 applied twice with equal settings
                // is stored again but does not notify.
                settingsChanged = current?.second != settings
            }
        }

        // Logging and the handler call run outside the lock.
        if (settingsChanged) {
            val level = LogLevel.DEBUG
            val logger = FlowUtils.logger
            if (LogConfig.logLevel <= level) {
                logger.debug("[Purchases] - ${level.name}", "SDK settings changed: $settings.")
            }

            listener.diagnosticsHandler?.setDiagnosticsEnabled(settings.diagnostics?.enabled)
        }
    }

    suspend fun loadSettings(version: Int): SettingsResult? {
        if (cache.shouldSkip(version))
            return null

        val success = withContext(source.dispatcher) { source.awaitReady() }
        if (!success)
            return null

        val sdkSettingsCache = source.read(CacheSource.SdkSettings)
        val entry = sdkSettingsCache?.get("default")
        val settings = parseSettings(entry)

        // The result is dropped if the source's current version changed while waiting, or if
        // cache.tryStore returns false.
        return settings.takeIf { source.currentVersion.get() == version && cache.tryStore(version, it) }
    }

    suspend fun refreshSettings(version: Int) {
        // With no listener set, loaded settings are discarded and never applied.
        loadSettings(version)?.let { listener?.let { f -> applySettings(version, it, f) } }
    }
}
