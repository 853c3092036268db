/*
 * Dispatches one callback argument by caseIndex to a single ResultCallback. Indexes 0, 3, 6, 8, 9,
 * 12 to 16 and 20 cast it to ErrorEvent and send e_2.w of it with an empty map to callback.error.
 * Indexes 1, 4, 10, 17, 19 and 21 send a map to callback.success. Indexes 2, 11 and 18 take a
 * ReportEvent, and 5 plus every unlisted index take a DataEvent. Each of those wraps a new router
 * on a map index so the later value reaches success. Index 7 converts an OperationResult first.
 */
package app.purchases2

import app.channel.ResultCallback
import app.conversion.whenSuccess
import app.core2.DataEvent
import app.core2.ErrorEvent
import app.core2.ReportEvent
import app.mapping.toPlatformApiResult
import app.results.OperationResult
import kotlin.jvm.internal.Lambda

// One class serves several callbacks; caseIndex selects which one runs.
class ChannelCallbackRouter(
    val callback: ResultCallback,
    val caseIndex: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            1 -> {
                val result = p1 as Map<*, *>
                callback.success(result)
            }

            2 -> {
                val result = p1 as ReportEvent
                // Registers a router on index 1 with the same callback. Whatever value that router
                // is later given must be a Map, or the cast in case 1 throws ClassCastException.
                result.whenSuccess(ChannelCallbackRouter(callback, 1))
            }

            3 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            4 -> {
                val result = p1 as Map<*, *>
                callback.success(result)
            }

            5 -> {
                val result = p1 as DataEvent
                // Pairs the DataEvent with a router on index 4, which casts its argument to a map
                // and forwards it to success.
                com.bumptech.glide.d_2.J(result, ChannelCallbackRouter(callback, 4))
            }

            6 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            7 -> {
                val result = p1 as OperationResult
                // Unlike the plain map cases, this case converts the OperationResult with
                // toPlatformApiResult before calling success.
                callback.success(result.toPlatformApiResult())
            }

            8 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            9 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            10 -> {
                val result = p1 as Map<*, *>
                callback.success(result)
            }

            11 -> {
                val result = p1 as ReportEvent
                // This chains to index 10 the same way index 2 chains to 1 and 18 chains to 17.
                // Renumbering a map case means updating the index passed here.
                result.whenSuccess(ChannelCallbackRouter(callback, 10))
            }

            12 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            13 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            14 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            15 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            16 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            17 -> {
                val result = p1 as Map<*, *>
                callback.success(result)
            }

            18 -> {
                val result = p1 as ReportEvent
                result.whenSuccess(ChannelCallbackRouter(callback, 17))
            }

            19 -> {
                val initialSanitizedAttributes = p1 as Map<*, *>
                callback.success(initialSanitizedAttributes)
            }

            20 -> {
                val error = p1 as ErrorEvent
                callback.error(com.bumptech.glide.e_2.w(error, emptyMap<String, Any>()))
            }

            21 -> {
                val data = p1 as Map<*, *>
                callback.success(data)
            }

            else -> {
                // Catches index 22 and above, and also any negative index. It pairs the DataEvent
                // with a router on index 21, just as index 5 does with 4.
                val result = p1 as DataEvent
                com.bumptech.glide.d_2.J(result, ChannelCallbackRouter(callback, 21))
            }
        }
    }
}
