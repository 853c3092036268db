/*
 * Serializable wrapper for checkpoint rules, decoded by a custom list serializer, empty when
 * absent.
 */
package app.warmup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.revenuecat.purchases.common.checkpoints.CheckpointResponse")
data class CheckpointResponse(
    @Serializable(with = CheckpointRuleListSerializer::class)
    val rules: List<CheckpointRule> = emptyList()
)
