/*
 * Computes a dimension as a fraction of the display height in pixels and hands it to
 * MemoizedDimensionSpecification through computeDimension. The default fraction is
 * FixedNumberSpecification.ONE, which gives the full height.
 */
package com.drabelix.androidcore.utils

import android.content.Context

class ScreenHeightDimensionSpecification(val fraction: NumberSpecification = FixedNumberSpecification.ONE) : MemoizedDimensionSpecification() {
    /**
     * For example, a 1920-pixel height with fraction 0.5 gives 960.0; if requireFloat throws, the
     * exception propagates.
     */
    override fun computeDimension(context: Context): Float {
        val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()
        val frac = this.fraction.requireFloat(context)
        return screenHeight * frac
    }

    override fun equals(other: Any?): Boolean = other is ScreenHeightDimensionSpecification && this.fraction == other.fraction

    override fun hashCode(): Int = this.fraction.hashCode() + 132468765

    override fun toString(): String = buildString {
        append("ScreenHeightDimensionSpecification(").append(this@ScreenHeightDimensionSpecification.fraction).append(')')
    }
}
