package app.bootstrap

import android.support.v4.media.session.b_2
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import callbacks.CallbackResult
import java.util.concurrent.ThreadPoolExecutor

/**
 * Loads EmojiCompat with the device's downloadable emoji font on [executor], then tells [callback]
 * of the result or the failure and lets the executor end; [kind] is always 0 here.
 */
class LoadTask(
    private val handler: PluginHandler,
    private val callback: b_2,
    private val executor: ThreadPoolExecutor,
    kind: Int
) : Runnable {
    override fun run() {
        try {
            val config = DefaultEmojiCompatConfig.create(handler.context)
                ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
            config.setLoadingExecutor(executor)
            config.registerInitCallback(object : EmojiCompat.InitCallback() {
                override fun onInitialized() {
                    callback.onResult(CallbackResult(EmojiCompat.get()))
                    executor.shutdown()
                }

                override fun onFailed(throwable: Throwable?) {
                    callback.onError(throwable ?: RuntimeException("EmojiCompat failed to load"))
                    executor.shutdown()
                }
            })
            EmojiCompat.init(config)
        } catch (t: Throwable) {
            callback.onError(t)
            executor.shutdown()
        }
    }
}
