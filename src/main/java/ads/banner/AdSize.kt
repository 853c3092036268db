/*
 * AdSize is a value type for ad dimensions with a text label and three adaptive flags, and its
 * init block validates them. The pair width -3 and height -4 marks a fluid size; all other
 * negative dimensions are rejected. At most one adaptive flag may be set. equals compares width,
 * height and description, and hashCode uses description and isFluid; equal sizes share both, so
 * the hash agrees with equals.
 */
package ads.banner

import app.core.ErrorCodeFactory
import validation.Failures
import java.util.Objects

/**
 * If no description is given, one is built from the dimensions, so 300 by 250 becomes
 * "300x250_as".
 */
class AdSize @JvmOverloads constructor(
    val width: Int,
    val height: Int,
    description: String? = null,
    val anchored: Boolean = false,
    val inline: Boolean = false,
    val largeAnchored: Boolean = false
) {
    val description: String

    val isFluid: Boolean
        get() {
            return width == -3 && height == -4
        }

    override fun equals(obj: Any?): Boolean {
        if (obj is AdSize) {
            val adSize = obj
            // The adaptive flags are not compared, so sizes that differ only in those flags are
            // equal.
            return width == adSize.width && height == adSize.height && description == adSize.description
        }
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(this.description, isFluid)
    }

    override fun toString(): String {
        return ErrorCodeFactory.concat(description, " ", if (isFluid) "fluid" else "")
    }

    companion object {
        @JvmField
        val FLUID: AdSize

        @JvmField
        val BANNER_320_50: AdSize

        init {
            AdSize(468, 60)
            AdSize(320, 100)
            AdSize(728, 90)
            AdSize(300, 250)
            BANNER_320_50 = AdSize(320, 50, "320x50_mb")
            // FLUID has the same description as BANNER_320_50, but its width and height differ, so
            // the two are not equal.
            FLUID = AdSize(-3, -4, "320x50_mb")
        }
    }

    init {
        this.description = description ?: "${width}x${height}_as"
        // The sentinels pass the check, so width -3 is accepted while -1 goes to
        // throwInvalidDimension.
        if (width < 0 && width != -3) {
            Failures.throwInvalidDimension(ErrorCodeFactory.appendNumber(width, "Invalid width for AdSize: "))
        }
        if (height < 0 && height != -4) {
            Failures.throwInvalidDimension(ErrorCodeFactory.appendNumber(height, "Invalid height for AdSize: "))
        }
        // Each pairwise check below rejects any combination of two adaptive flags.
        if (inline && anchored) {
            Failures.throwInvalidConfiguration("AdSize cannot be both inline and anchored adaptive")
        }
        if (inline && largeAnchored) {
            Failures.throwInvalidConfiguration("AdSize cannot be both inline and large anchored adaptive")
        }
        if (anchored && largeAnchored) {
            Failures.throwInvalidConfiguration("AdSize cannot be both anchored and large anchored adaptive")
        }
        // Because this rule requires height of at least 1, an inline size cannot use the fluid
        // height -4.
        if (inline && height < 1) {
            Failures.throwInvalidConfiguration("An inline AdSize must have a positive height")
        }
    }
}
