/*
 * Carries a resolved UiConfigPart as the successful UiConfigResult variant.
 */
package app.uiconfig

import app.core2.UiConfigPart

internal data class FoundUiConfig(val uiConfig: UiConfigPart) : UiConfigResult {
    override fun toString(): String = "Found(uiConfig=$uiConfig)"
}
