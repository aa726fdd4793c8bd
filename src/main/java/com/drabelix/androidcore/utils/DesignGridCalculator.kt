package com.drabelix.androidcore.utils

/**
 * DesignGridCalculator supports calculation of view sizes and interview positions by dividing the
 * content view area in fixed number of equal-width columns.
 *
 * @property padding Set the left/right side padding for content.
 * @property spacing Set the horizontal spacing between columns.
 * @property count The number of columns.
 * @property total The width of the whole content area.
 */
class DesignGridCalculator(val padding: Int, val spacing: Int, val count: Int, val total: Int) {

    /**
     * Column side determines for which side [getOffset] shall return offset.
     */
    enum class ColumnSide { START, END }

    /**
     * How wide a column is including the spacing in the right side.
     */
    private val stepWidth = maxOf(spacing, (total - padding * 2 + spacing) / maxOf(1, count))

    /**
     * Get the offset in pixels of the zero-based column.
     *
     * @param column Zero-based column index.
     * @param side Which side offset to return.
     */
    fun getOffset(column: Int, side: ColumnSide): Int {
        // Out-of-range columns clamp for both sides: negative gives 0, count or more gives total.
        if (column < 0) return 0
        if (column >= count) return total
        // Example: padding 16, spacing 8, count 4, total 360 gives stepWidth (360-32+8)/4 = 84.
        // Column 2 starts at 16+168 = 184 and ends at 184+84-8 = 260. Leftover pixels from the
        // integer division fall after the last column.
        val offset = padding + column * stepWidth
        return when (side) {
            ColumnSide.START -> offset
            ColumnSide.END -> offset + (stepWidth - spacing)
        }
    }

    /**
     * Get the occupied size of the columns from start to end.
     *
     * @param startColumn Zero-based index of the first column.
     * @param endColumn Zero-based index of the last column or last if bigger than column count.
     */
    fun getSize(startColumn: Int, endColumn: Int): Int {
        // Only the end index is clamped. A negative start makes columns exceed count, which yields
        // 0.
        val endIndex = if (endColumn >= count) count - 1 else endColumn
        val columns = endIndex - startColumn + 1
        return when {
            // With the numbers above, columns 0..1 give 2*84-8 = 160.
            columns <= 0 || columns > count || stepWidth == 0 -> 0
            else -> columns * stepWidth - spacing
        }
    }

    /**
     * Get the occupied size of the columns from start to end. At least minWidth pixels
     * will be reserved if possible.
     *
     * @param startColumn Zero-based index of the first column.
     * @param endColumn Zero-based index of the last column or last if bigger than column count.
     * @param minWidth Minimum width requested.
     * @return The number of pixels occupied by the content (>= minWidth if available).
     */
    fun getSize(startColumn: Int, endColumn: Int, minWidth: Int): Int {
        val wantedSize = getSize(startColumn, endColumn)
        if (wantedSize >= minWidth) return wantedSize
        val availableSize = total - padding * 2
        // When the content area cannot hold minWidth, the whole area is returned, which is smaller
        // than minWidth.
        if (availableSize <= minWidth) return availableSize
        //check also that stepWidth is not 0 or ArithmeticException "/ by zero" will be thrown.
        if (stepWidth == 0) return 0
        //s = n * stepWidth - spacing; add spacing and other number - 1 to round up before division.
        val stepCount = (minWidth + spacing + stepWidth - 1) / stepWidth
        // Example: minWidth 200 with stepWidth 84 and spacing 8 gives (200+8+83)/84 = 3 steps, so
        // 3*84-8 = 244 ≥ 200.
        return stepCount * stepWidth - spacing
    }
}
