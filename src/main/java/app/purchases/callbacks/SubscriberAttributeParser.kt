/*
 * Turns a two-level JSON object into nested maps of subscriber attributes: outer keys name
 * entities, inner keys name attributes, and each attribute object supplies key, value, set_time
 * and is_synced.
 */
package app.purchases.callbacks

import android.support.v4.media.session.b_2
import com.bumptech.glide.e_2
import java.util.Date
import org.json.JSONObject

class SubscriberAttributeParser(
    private val json: JSONObject,
) {

    fun invoke(): Map<String, Map<String, SubscriberAttribute>> {
        return json.keys().asSequence().map { entityKeyName ->
            val entityJson = json.get(entityKeyName) as JSONObject
            val attributes = entityJson.keys().asSequence().map { attributeKeyName ->
                val attributeJson = entityJson.get(attributeKeyName) as JSONObject
                val attributeKey = e_2.t(attributeJson.getString("key"))
                val attributeValue = b_2.v("value", attributeJson)
                // set_time is taken as milliseconds since the epoch; a missing key, set_time or
                // is_synced makes the JSONObject getter throw JSONException.
                val setTime = Date(attributeJson.getLong("set_time"))
                val isSynced = attributeJson.getBoolean("is_synced")
                val attribute = SubscriberAttribute(
                    attributeKey,
                    attributeValue,
                    setTime = setTime,
                    isSynced = isSynced,
                )
                attributeKeyName to attribute
            }.toMap()
            entityKeyName to attributes
        }.toMap()
    }
}
