/*
 * Computes the pixel width of a block spanning count columns of a grid laid across the full screen
 * width, with padding on both sides and spacing between columns. Every part is resolved through
 * its own specification at computation time.
 */
package com.drabelix.androidcore.utils

import android.content.Context

class DesignGridDimensionSpecification(
        val padding: DimensionSpecification,
        val spacing: DimensionSpecification,
        val totalCount: NumberSpecification,
        val count: NumberSpecification
) : MemoizedDimensionSpecification() {

    override fun computeDimension(context: Context): Float {
        val paddingPx = padding.requireDimension(context)
        val spacingPx = spacing.requireDimension(context)
        val totalCountValue = totalCount.requireFloat(context)
        val countValue = count.requireFloat(context)
        // Adding one spacing before dividing gives each column an equal share that includes its
        // gap, and subtracting one at the end drops the trailing gap. For example, width 1080,
        // padding 16, spacing 8, totalCount 4 and count 1 give (1080 − 32 + 8) / 4 − 8 = 256, and
        // count 4 gives 1048, the full width inside the padding.
        return (context.resources.displayMetrics.widthPixels - 2 * paddingPx + spacingPx) / totalCountValue * countValue - spacingPx
    }

    override fun equals(other: Any?) = other is DesignGridDimensionSpecification &&
            padding == other.padding &&
            spacing == other.spacing &&
            totalCount == other.totalCount &&
            count == other.count

    /**
     * Summing the four hashes matches equals, since equal specifications have equal parts.
     */
    override fun hashCode() = padding.hashCode() + spacing.hashCode() + totalCount.hashCode() + count.hashCode()

    override fun toString() = "DesignGridDimensionSpecification($padding, $spacing, $totalCount, $count)"

}
