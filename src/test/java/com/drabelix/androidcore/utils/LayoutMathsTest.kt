/*
 * Checks layout arithmetic helpers against fixed numbers. It covers DesignGridCalculator offsets
 * and sizes, AspectRatioCalculator heights, and MediaItemSizer widths, columns and ratio as its
 * settings change after being read. It also checks the order in which SortedDiffResult replays a
 * DiffUtil result.
 */
package com.drabelix.androidcore.utils

import android.app.Application
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.drabelix.androidcore.utils.DesignGridCalculator.ColumnSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutMathsTest {
    @Test
    fun designGrid() {
        val grid = DesignGridCalculator(16, 8, 4, 360)
        assertEquals(184, grid.getOffset(2, ColumnSide.START))
        assertEquals(260, grid.getOffset(2, ColumnSide.END))
        assertEquals(160, grid.getSize(0, 1))
        assertEquals(244, grid.getSize(0, 0, 200))
    }

    @Test
    fun aspectRatio() {
        // 220 matches 320 × 9 / 16 = 180 plus 40.
        assertEquals(220, AspectRatioCalculator(16, 9, 40).getHeightFromWidth(320))
    }

    /** A spec set after the sizes were read takes effect; fixed-size columns leave room for their gaps. */
    @Test
    fun mediaItemSizerFollowsLaterSpecs() {
        // The 320 px wide screen, two columns with a 20 px gap
        val sizer = MediaItemSizer(RuntimeEnvironment.getApplication()).withSpacing(20).withColumns(2)
        // (320 - 20) / 2 = 150 for a one-column width.
        assertEquals(150, sizer.getItemWidth(1))
        sizer.withGlobalPadding(20)
        // The padding takes 20 of the 320 px and leaves 300, so (300 - 20) / 2 = 140.
        assertEquals(140, sizer.getItemWidth(1))
        // 50 px items: five with their four gaps take 330 of the 300 px left, four take 260
        sizer.withFixedSize(50, 50)
        assertEquals(4, sizer.columnCount)
        // A 50 by 50 fixed size makes the aspect ratio 1.
        assertEquals(1f, sizer.aspectRatio, 0f)
    }

    /** Removals are replayed first, then inserts at their final positions. */
    @Test
    fun sortedDiffReplay() {
        val old = listOf("A", "B", "C")
        val new = listOf("A", "C", "D")
        // detectMoves is false, so B's removal and D's insert are never paired as a move.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = old[o] == new[n]
            override fun areContentsTheSame(o: Int, n: Int) = true
        }, false)
        val events = ArrayList<String>()
        SortedDiffResult(old.size, diff).dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) { events += "insert $position $count" }
            override fun onRemoved(position: Int, count: Int) { events += "remove $position $count" }
            override fun onMoved(fromPosition: Int, toPosition: Int) { events += "move" }
            override fun onChanged(position: Int, count: Int, payload: Any?) { events += "change $position" }
        })
        // B is removed at index 1, then D is inserted at index 2, its index in the new list.
        assertEquals(listOf("remove 1 1", "insert 2 1"), events)
    }
}
