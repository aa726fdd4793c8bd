/*
 * Converts between width and height for a fixed aspect ratio plus a constant extra height,
 * rounding to the nearest integer. For example, 16:9 with extra 10 maps width 100 to 56+10=66, and
 * height 66 back to width 100.
 */
package com.drabelix.androidcore.utils

class AspectRatioCalculator(val aspectWidth: Int, val aspectHeight: Int, val extraHeight: Int) {

    val isSet: Boolean
        get() = aspectHeight != 0 && aspectWidth != 0

    /**
     * Adding half the denominator before integer division rounds half up, for non-negative
     * operands.
     */
    private fun rdiv(numerator: Int, denominator: Int): Int {
        return (numerator + denominator / 2) / denominator
    }

    fun getHeightFromWidth(width: Int): Int {
        return if (aspectWidth > 0)
            rdiv(width * aspectHeight, aspectWidth) + extraHeight
        else
            0
    }

    fun getWidthFromHeight(height: Int): Int {
        // Heights below extraHeight give 0 rather than a negative width.
        return if (aspectHeight > 0 && height >= extraHeight)
            rdiv((height - extraHeight) * aspectWidth, aspectHeight)
        else
            0
    }
}
