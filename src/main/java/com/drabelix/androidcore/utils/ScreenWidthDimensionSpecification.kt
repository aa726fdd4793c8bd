/*
 * Computes a dimension as a fraction of the display width in pixels and hands it to
 * MemoizedDimensionSpecification through computeDimension. The default fraction gives the full
 * width.
 */
package com.drabelix.androidcore.utils

import android.content.Context

class ScreenWidthDimensionSpecification(val fraction: NumberSpecification = FixedNumberSpecification.ONE) : MemoizedDimensionSpecification() {
    /**
     * For example, a 1080-pixel width with fraction 0.25 gives 270.0; if requireFloat throws, the
     * exception propagates.
     */
    override fun computeDimension(context: Context): Float {
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        val frac = this.fraction.requireFloat(context)
        return screenWidth * frac
    }

    override fun equals(other: Any?): Boolean = other is ScreenWidthDimensionSpecification && this.fraction == other.fraction

    override fun hashCode(): Int = this.fraction.hashCode() + 132468765

    override fun toString(): String = buildString {
        append("ScreenWidthDimensionSpecification(").append(this@ScreenWidthDimensionSpecification.fraction).append(')')
    }
}
