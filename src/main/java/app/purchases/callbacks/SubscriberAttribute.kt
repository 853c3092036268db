/*
 * Holds one subscriber attribute: key, optional value, metadata, set time and sync flag. Equality,
 * hashing and the text form all leave metadata out, so attributes differing only in metadata
 * compare equal.
 */
package app.purchases.callbacks

import app.user.merge.SubscriberMetadata
import java.util.Date
import subscriberattributes.SubscriberKey

class SubscriberAttribute @JvmOverloads constructor(
    val key: SubscriberKey,
    val value: String?,
    val metadata: SubscriberMetadata = SubscriberMetadata(),
    val setTime: Date,
    val isSynced: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriberAttribute) return false
        return this.key == other.key &&
            this.value == other.value &&
            this.setTime == other.setTime &&
            this.isSynced == other.isSynced
    }

    /**
     * Starts from the hash of key.rawKey, then folds in value (0 when null), setTime and isSynced,
     * multiplying by 31 at each step.
     */
    override fun hashCode(): Int {
        var result = key.rawKey.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + setTime.hashCode()
        result = 31 * result + isSynced.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubscriberAttribute(key=$key, value=$value, setTime=$setTime, isSynced=$isSynced)"
    }
}
