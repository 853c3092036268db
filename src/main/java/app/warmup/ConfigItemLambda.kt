/*
 * Holds two callbacks tied to one config item. One turns raw bytes into a CheckpointResponse and
 * returns null when the JSON cannot be parsed. The other returns an h1 rebuilt through a y2_2
 * builder with itemKey applied.
 */
package app.warmup

import ads_mobile_sdk.h1

import app.core.y2_2

import app.user.merge.j0

import kotlinx.serialization.SerializationException

import app.core2.l0_2

/**
 * Callbacks for the config item [itemKey]: case 0 parses a remote config blob
 * into a [CheckpointResponse], the other case rebuilds a message around [itemKey].
 */
class ConfigItemLambda(
    private val itemKey: String,
    private val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val bytes = arg as ByteArray
                try {
                    val json = l0_2.a
                    // decodeToString replaces malformed UTF-8 instead of throwing, so bad bytes
                    // reach the JSON parser rather than failing here.
                    val text = bytes.decodeToString()
                    json.decodeFromString(CheckpointResponse.serializer(), text)
                } catch (e: SerializationException) {
                    // Only SerializationException is caught: it is logged with the item key and
                    // null is returned, while other exceptions propagate.
                    j0.a.d("Failed to parse remote config blob for item '" + itemKey + "' as JSON.", e)
                    null
                }
            }

            else -> {
                // The builder from n() is prepared by d(), and `b$1`() runs before each edit of
                // the working h1: clearing the list from s() and passing itemKey to b. Finally,
                // a() yields the result cast back to h1.
                val builder = (arg as h1).n() as y2_2
                builder.d()
                builder.`b$1`()
                (builder.b_4 as h1).s().clear()
                builder.`b$1`()
                (builder.b_4 as h1).b(itemKey)
                builder.a() as h1
            }
        }
    }
}
