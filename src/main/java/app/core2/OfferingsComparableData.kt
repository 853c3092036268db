/*
 * Groups four offering fields so that data-class equality compares them together.
 */
package app.core2

data class OfferingsComparableData(
  val current: OfferingData?,
  val all: Any,
  val placements: PlacementsData?,
  val targeting: TargetingData?
) {
  /**
   * Copies the four fields straight from the source, keeping their nulls.
   */
  constructor(source: OfferingsSource) : this(source.current, source.all, source.placements, source.targeting)
}
