package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/**
 * Used to calculate the size of an item for a standard grid view.
 */
@Deprecated("Use browse components")
class MediaItemSizer(private val context: Context) {

    /**
     * The 16:9 default lets withColumns alone be enough for column mode to size items.
     */
    var aspectRatio: Float = RATIO_16X9
        private set
    private var itemWidth = 0
    private var itemHeight = 0
    var globalPadding = 0
        private set
    var itemSpacing = 0
        private set

    //when one of the spec changes cache is no longer valid and dims can change
    private var _columnCount = 1
    private var dirty = true

    /**
     * Number of columns, recalculated when the specs changed.
     */
    val columnCount: Int
        get() {
            recalculateIfNeeded()
            return _columnCount
        }

    private fun recalculateIfNeeded() {
        if (!dirty) return
        // The screen width is read only while dirty, so a later display change takes effect only
        // after a setter marks the sizer dirty.
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        dirty = false
        // Column mode wins whenever both the column count and the ratio are positive. The
        // fixed-size branch runs only when one of them is zero or less.
        if (_columnCount > 0 && aspectRatio > 0) {
            //Given the number of desired columns and apparent image ratio we get the item width and height
            itemWidth = (size.x - globalPadding - (_columnCount - 1) * itemSpacing) / _columnCount
            itemHeight = (itemWidth / aspectRatio).toInt()
        } else if (itemWidth > 0 && itemHeight > 0) {
            //Given an item size we get the number of columns: n items take n * width + (n - 1) * spacing
            _columnCount = (size.x - globalPadding + itemSpacing) / (itemWidth + itemSpacing)
            aspectRatio = itemWidth.toFloat() / itemHeight
        }
    }

    fun getItemHeight(spanCount: Int): Int {
        recalculateIfNeeded()
        // A spanning item covers spanCount cells plus the gaps between them. For example, span 2
        // with height 286 and spacing 20 gives 592.
        return spanCount * itemHeight + (spanCount - 1) * itemSpacing
    }

    fun getItemWidth(spanCount: Int): Int {
        recalculateIfNeeded()
        return spanCount * itemWidth + (spanCount - 1) * itemSpacing
    }

    /**
     * Specifies that you know the ratio of the items in this grid
     */
    fun withAspectRatio(width: Int, height: Int): MediaItemSizer {
        aspectRatio = width.toFloat() / height
        dirty = true
        return this
    }

    /**
     * Asks to fit exactly n columns
     */
    fun withColumns(columns: Int): MediaItemSizer {
        _columnCount = columns
        dirty = true
        return this
    }

    fun withFixedSize(width: Int, height: Int): MediaItemSizer {
        // A zero ratio steers the next recalculation into the fixed-size branch.
        aspectRatio = 0f
        itemHeight = height
        itemWidth = width
        dirty = true
        return this
    }

    fun withGlobalPadding(padding: Int): MediaItemSizer {
        globalPadding = padding
        dirty = true
        return this
    }

    fun withSpacing(spacing: Int): MediaItemSizer {
        itemSpacing = spacing
        dirty = true
        return this
    }

    companion object {
        private const val RATIO_16X9 = 16f/9
    }
}
