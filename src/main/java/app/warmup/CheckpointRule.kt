/*
 * Serializable rule with required audience and workflow ids and an optional id.
 */
package app.warmup

import kotlinx.serialization.Serializable

@Serializable
data class CheckpointRule(
    val id: String? = null,
    val audienceId: String,
    val workflowId: String
)
