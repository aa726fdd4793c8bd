/*
 * Checks that RowMediaItemAdapter listens to the MediaItemsList it was given, so an add to that
 * list is reported as an insert. Checks that setData with a new list is diffed by item id and
 * reports removals and rebinds, not a full refresh. Also checks the seek bar progress that
 * MediaItemViewModel derives from an item's duration and progress.
 */
package com.drabelix.androidcore.utils.browse

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RowMediaItemAdapterTest {
    private fun item(id: String) = MediaItem().apply { this.id = id; title = id }

    /** Changes of the row's list reach the adapter; new data is diffed by item id. */
    @Test
    fun listChangesReachAdapter() {
        val context = RuntimeEnvironment.getApplication()
        val row = MediaRowComponent.MediaRowComponentBuilder().browseRowType(BrowseRowType.SINGLE_ROW)
            .columnType(ColumnType.TYPE_DOUBLE).build()
        val adapter = RowMediaItemAdapter(context, row)
        val list = MediaItemsList.obtain(listOf(item("a"), item("b")))
        adapter.setData(list)
        val events = ArrayList<String>()
        // The observer is registered after the first setData, so only later changes are recorded.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "insert $positionStart $itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "remove $positionStart $itemCount" }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { events += "change $positionStart $itemCount" }
        })
        // Adding to the list already handed to the adapter reaches it without another setData: one
        // item inserted at position 2.
        list.add(item("c"))
        assertEquals(listOf("insert 2 1"), events)
        events.clear()
        adapter.setData(MediaItemsList.obtain(listOf(item("a"), item("c"))))
        // b is removed; a and c are kept by id and rebound (contents are never taken as unchanged)
        assertEquals(listOf("change 2 1", "remove 1 1", "change 0 1"), events)
        assertEquals(2, adapter.itemCount)

        val viewModel = MediaItemViewModel(MediaItem().apply { durationInSeconds = 600; progressInSeconds = 90 }, context, adapter, 320f, 180f)
        // 90 of 600 seconds is 0.15 of the item, and the view model reports it as 150, so progress
        // is given in thousandths of the duration.
        assertEquals(150, viewModel.seekbarProgress)
    }
}
