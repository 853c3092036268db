/*
 * Serializable theme settings mapping color and font keys to values.
 */
package app.core2

import theme.ColorValue

@kotlinx.serialization.Serializable
data class AppConfig(
  val colors: Map<ColorKey, ColorValue>,
  val fonts: Map<FontKey, FontValue>
) {
}
