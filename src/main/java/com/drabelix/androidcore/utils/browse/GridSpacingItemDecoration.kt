/*
 * Gives every grid item offsets so gaps stay even: the item's column comes from its adapter
 * position modulo spanCount, and each horizontal gap is split between neighbouring items so all
 * columns end up the same width. With includeEdge the outer edges also get spacing, and in
 * right-to-left layouts the left and right offsets are swapped.
 */
package com.drabelix.androidcore.utils.browse

import android.annotation.SuppressLint

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacingHorizontal: Int,
    private val spacingVertical: Int,
    private val includeEdge: Boolean
) :
    androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    constructor(spanCount: Int, spacing: Int, includeEdge: Boolean) : this(
        spanCount,
        spacing,
        spacing,
        includeEdge
    )

    @SuppressLint("NewApi")
    override fun getItemOffsets(
        outRect: android.graphics.Rect,
        view: android.view.View,
        parent: androidx.recyclerview.widget.RecyclerView,
        state: androidx.recyclerview.widget.RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        val isRtl = parent.layoutDirection == android.util.LayoutDirection.RTL

        if (includeEdge) {
            // With spanCount 3 and spacing 12, columns 0, 1 and 2 get left/right offsets of 12/4,
            // 8/8 and 4/12, so each totals 16.
            val leftOffset = spacingHorizontal - column * spacingHorizontal / spanCount
            val rightOffset = (column + 1) * spacingHorizontal / spanCount

            outRect.left = if (isRtl) rightOffset else leftOffset
            outRect.right = if (isRtl) leftOffset else rightOffset

            // Only the first row gets top spacing, because each item's bottom spacing already
            // separates the rows.
            if (position < spanCount) {
                outRect.top = spacingVertical
            }
            outRect.bottom = spacingVertical // item bottom
        } else {
            // With the same numbers, the columns get 0/8, 4/4 and 8/0, so each totals 8.
            val leftOffset = column * spacingHorizontal / spanCount
            val rightOffset = spacingHorizontal - (column + 1) * spacingHorizontal / spanCount

            outRect.left = if (isRtl) rightOffset else leftOffset
            outRect.right = if (isRtl) leftOffset else rightOffset

            if (position >= spanCount) {
                outRect.top = spacingVertical
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other is GridSpacingItemDecoration && spanCount == other.spanCount && spacingHorizontal == other.spacingHorizontal && spacingVertical == other.spacingVertical && includeEdge == other.includeEdge)
    }

    /**
     * Uses a subset of the fields equals compares, so equal decorations always hash equally.
     */
    override fun hashCode(): Int {
        return spanCount + 37 * spacingHorizontal
    }
}
