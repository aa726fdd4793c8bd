/*
 * Dimension whose raw value comes from a subclass and is given in a TypedValue complex unit.
 * requireDimension multiplies positive values by the pixel size of one unit on the current
 * display. getDimension returns null instead if that throws a NullPointerException.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.util.TypedValue.COMPLEX_UNIT_IN
import android.util.TypedValue.COMPLEX_UNIT_MM
import android.util.TypedValue.COMPLEX_UNIT_PT
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.util.TypedValue.COMPLEX_UNIT_SP

abstract class UnitDimensionSpecification(val unit: Int) :
    DimensionSpecification() {
    /**
     * Unit codes without a short name fall back to their number as text.
     */
    protected val namedUnit: String = when (unit) {
        COMPLEX_UNIT_PX -> "px"
        COMPLEX_UNIT_DIP -> "dp"
        COMPLEX_UNIT_SP -> "sp"
        COMPLEX_UNIT_PT -> "pt"
        COMPLEX_UNIT_IN -> "in"
        COMPLEX_UNIT_MM -> "mm"
        else -> "$unit"
    }

    /**
     * Only positive values are scaled. For example, 4 dp at density 2 gives 8, while 0 and
     * negative values such as -1 pass through unchanged.
     */
    private fun applyUnit(dimension: Float, unitMultiplier: Float): Float {
        return if (dimension > 0) {
            dimension * unitMultiplier
        } else {
            dimension
        }
    }

    private fun getUnitMultiplier(context: Context): Float {
        return when (unit) {
            COMPLEX_UNIT_PX -> 1f
            COMPLEX_UNIT_DIP -> context.resources.displayMetrics.density
            COMPLEX_UNIT_SP -> context.resources.displayMetrics.scaledDensity
            else -> {
                // Other units such as pt, in and mm go through applyDimension for a single unit.
                // For example, 1 mm at an xdpi of 320 gives about 12.6 px.
                TypedValue.applyDimension(unit, 1f, context.resources.displayMetrics)
            }
        }
    }

    override fun getDimension(context: Context): Float? {
        return try {
            this.requireDimension(context)
        } catch (e: NullPointerException) {
            null
        }
    }

    protected abstract fun getRawDimension(context: Context): Float

    override fun requireDimension(context: Context): Float {
        return applyUnit(getRawDimension(context), getUnitMultiplier(context))
    }
}
