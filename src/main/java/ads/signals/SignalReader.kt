/*
 * Provides a coroutine body that reads one value for the owning worker. The variant chosen at
 * construction decides whether that value is a stored integer setting or one of three stored maps.
 * create copies owner and variant onto a new instance bound to a new completion, and invoke builds
 * that instance and runs invokeSuspend on it at once. invokeSuspend rethrows any failure passed in
 * before it reads anything.
 */
package ads.signals

import continuation.ContinuationCallback
import functions.BinaryFunction
import preferences.ResultWrapper
import results.ResultUtils
import suspension.SuspendLambdaBase

/**
 * Suspend lambda that reads a stored setting or map for [owner], selected by [variant].
 */
class SignalReader(
    @JvmField val owner: DownloaderWorker,
    completion: ContinuationCallback<Unit>?,
    @JvmField val variant: Int
) : SuspendLambdaBase(2, completion), BinaryFunction {
    /**
     * Each call returns a new instance, so the same variant can run under another completion; the
     * value argument is ignored.
     */
    override fun create(value: Any?, completion: ContinuationCallback<*>): ContinuationCallback<Unit> =
        SignalReader(owner, completion as ContinuationCallback<Unit>, variant)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as ContinuationCallback<*>) as SignalReader).invokeSuspend(Unit)

    override fun invokeSuspend(p1: Any?): Any? {
        // Variant 0 returns the stored int, or 0 when it is unset; 1 and 2 each load their own
        // map, and any other value loads a third map.
        when (variant) {
            0 -> {
                ResultUtils.throwOnFailure(p1)
                return ResultWrapper.getPreferences(owner.applicationContext)
                    .getInt("com.bbflight.background_downloader.requireWifi", 0)
            }

            1 -> {
                ResultUtils.throwOnFailure(p1)
                return DownloaderWorker.loadStoredMap(
                    owner,
                    "com.bbflight.background_downloader.progressUpdateMap.v2",
                )
            }

            2 -> {
                ResultUtils.throwOnFailure(p1)
                return DownloaderWorker.loadStoredMap(
                    owner,
                    "com.bbflight.background_downloader.resumeDataMap.v2",
                )
            }

            else -> {
                ResultUtils.throwOnFailure(p1)
                return DownloaderWorker.loadStoredMap(
                    owner,
                    "com.bbflight.background_downloader.statusUpdateMap.v2",
                )
            }
        }
    }
}
