/*
 * Dimension holding up to four values, chosen by device class and orientation when it is resolved,
 * in a TypedValue unit handed to the base class. A device counts as a tablet when its smallest
 * screen width is at least 600dp, and any orientation not reported as landscape counts as
 * portrait. The shorthand constructors fill the four slots from one or two values, and equality
 * compares all four values plus the unit.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import kotlin.jvm.JvmField

class FixedDimensionSpecification : UnitDimensionSpecification {

    val phonePortrait: Float
    val phoneLandscape: Float
    val tabletPortrait: Float
    val tabletLandscape: Float
    /**
     * True when all four values are equal, so toString prints a single value.
     */
    private val primitive: Boolean

    /**
     * The shorthand constructors pass COMPLEX_UNIT_DIP (dp), the same as the default of the four-value
     * constructor.
     */
    constructor(dp: Float) : this(dp, dp, dp, dp, TypedValue.COMPLEX_UNIT_DIP)

    /**
     * The phone value covers both phone orientations, and the tablet value covers both tablet
     * orientations.
     */
    constructor(phoneDp: Float, tabletDp: Float) : this(phoneDp, phoneDp, tabletDp, tabletDp, TypedValue.COMPLEX_UNIT_DIP)

    constructor(value: Float, unit: Int) : this(value, value, value, value, unit)

    constructor(phonePortrait: Float, phoneLandscape: Float, tabletPortrait: Float, tabletLandscape: Float, unit: Int = TypedValue.COMPLEX_UNIT_DIP) : super(unit) {
        this.phonePortrait = phonePortrait
        this.phoneLandscape = phoneLandscape
        this.tabletPortrait = tabletPortrait
        this.tabletLandscape = tabletLandscape
        this.primitive = phonePortrait == phoneLandscape && phonePortrait == tabletPortrait && phonePortrait == tabletLandscape
    }

    override fun getRawDimension(context: Context): Float {
        val configuration = context.resources.configuration
        // smallestScreenWidthDp stays the same on rotation, so rotating a device changes only
        // which orientation slot is used.
        val isTablet = configuration.smallestScreenWidthDp >= 600
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        return when {
            !isTablet && !isLandscape -> phonePortrait
            !isTablet && isLandscape -> phoneLandscape
            isTablet && !isLandscape -> tabletPortrait
            isTablet && isLandscape -> tabletLandscape
            else -> throw IllegalStateException("Some combination of isTablet and isLandscape is missing?!")
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is FixedDimensionSpecification
            && phonePortrait == other.phonePortrait
            && phoneLandscape == other.phoneLandscape
            && tabletPortrait == other.tabletPortrait
            && tabletLandscape == other.tabletLandscape
            && unit == other.unit
    }

    /**
     * Only two of the four values go into the hash and the unit is left out, which still keeps
     * equal objects hashing equally because equals checks all of them.
     */
    override fun hashCode() =
        phonePortrait.hashCode() + tabletLandscape.hashCode() * 17645

    override fun toString(): String {
        val result = StringBuilder()
        result.append("FixedDimensionSpecification(")
        if (primitive) {
            result.append(phonePortrait)
        } else {
            // Each of the first three values gets its unit name and a separator. The unit after
            // the last value is appended after the branch, so both forms end with exactly one unit
            // name.
            result.append(phonePortrait).append(namedUnit).append(", ")
            result.append(phoneLandscape).append(namedUnit).append(", ")
            result.append(tabletPortrait).append(namedUnit).append(", ")
            result.append(tabletLandscape)
        }
        result.append(namedUnit).append(')')
        return result.toString()
    }

    companion object {

        /**
         * A zero in dp. The plus and minus operators of DimensionSpecification compare against
         * this with equals, so any instance with four zeros in dp is skipped instead of being
         * wrapped in an addition.
         */
        @JvmField
        val ZERO = FixedDimensionSpecification(0.0f)

    }

}
