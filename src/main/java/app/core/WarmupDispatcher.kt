/*
 * Runs one of four actions when invoked, chosen by kind: reading one of two boolean feature flags
 * from the receiver, looking up a PaywallAssetWarmer through ServiceLoader and then logging or
 * starting asset warming, or shutting down a Database. The receiver given to the constructor must
 * match the type the chosen kind casts it to, or invoke throws ClassCastException.
 */
package app.core

import app.bootstrap.AssetWarming
import ads_mobile_sdk.fo
import ads_mobile_sdk.ov
import ads_mobile_sdk.qr0
import app.user.merge.FlowUtils
import app.user.merge.LogConfig
import java.util.ServiceLoader
import kotlin.jvm.internal.FunctionReferenceImpl
import pc.PaywallAssetWarmer
import pc.PaywallWarmupHost
import v.LogWriter
import v1.Database
import wh.CoroutineScopes
import app.core2.LogLevel
import app.core2.LogSink

class WarmupDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {

    private fun invoke_internal(): Any? {
        // Kinds 0 and 1 return a Boolean, kind 2 returns null, and every other value returns Unit;
        // for example kind 7 takes the Database shutdown path.
        when (this.kind) {
            0 -> {
                val flagSource: ov = this.receiver as qr0
                // The flag falls back to false, as the third argument passed with fo.a.
                return flagSource.a(fo.a, "gads:attribution_reporting:enabled", false) as Boolean
            }
            1 -> {
                val flagSource: ov = this.receiver as qr0
                return flagSource.a(fo.a, "gads:topics_signal:enabled", false) as Boolean
            }
            2 -> {
                this.receiver as PaywallWarmupHost
                // runCatching catches anything thrown by ServiceLoader loading or iteration and
                // turns it into a failure result.
                val result = runCatching<Any?> {
                    val serviceLoader = ServiceLoader.load(PaywallAssetWarmer::class.java, PaywallAssetWarmer::class.java.classLoader)
                    // The first implementation found is the warmer.
                    serviceLoader.firstOrNull()
                }
                var warmer: Any? = result.getOrNull()
                val failure = result.exceptionOrNull()
                // A failure is logged at error level and the warmer is then treated as absent.
                if (failure != null) {
                    FlowUtils.logger.error("Failed to load a PaywallAssetWarmer implementation.", failure)
                    warmer = null
                }
                if (warmer == null) {
                    val level = LogLevel.DEBUG
                    val sink: LogSink = FlowUtils.logger
                    // The debug line is written only when the configured level is at or below
                    // DEBUG.
                    if (LogConfig.level.compareTo(level) <= 0) {
                        LogWriter.write(level, StringBuilder("[Purchases] - "), sink,
                            "No PaywallAssetWarmer found, so paywall asset warming is off (no RevenueCatUI dependency, or META-INF/services stripped by packaging).")
                    }
                } else {
                    AssetWarming.start()
                }
                return null
            }
            else -> {
                val database = this.receiver as Database
                // The coroutine scope is cancelled before the tracker call and before the
                // connection pool is closed.
                CoroutineScopes.cancel(database.coroutineScope)
                database.tracker()
                database.connectionManager.pool.close()
                return Unit
            }
        }
    }

    override fun invoke(): Any? {
        return invoke_internal()
    }
}
