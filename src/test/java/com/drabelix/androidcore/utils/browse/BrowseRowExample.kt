/*
 * Builds one browse row of three media items the way a library caller would and lays it out in a
 * 1920x1080 RecyclerView. For each tile it prints the size, the visible texts, the seek bar
 * progress and whether the play and replay buttons show. It then clicks a tile and both buttons,
 * so the click listener prints each event code. The adapter supplies its own layout manager and
 * item decoration, and the list takes both before the adapter is attached.
 */
package com.drabelix.androidcore.utils.browse

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.drabelix.androidcore.utils.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Example (not a test; surefire's name patterns skip it): a browse row of media items shown through
 * RowMediaItemAdapter, as a caller of the library would, printing what each tile shows and the event
 * code of a click. Run: mvn -B test -Dtest=BrowseRowExample
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w960dp-h540dp-land-xhdpi")
class BrowseRowExample {
    @Test
    fun showRow() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_NoActionBar)
        // The three items cover different tile states: m1 is part-watched with buttons, m2 has
        // extra info and no progress, and m3 is watched to its end with buttons.
        val items = listOf(
            MediaItem().apply { id = "m1"; title = "Evening news"; subtitle = "Channel 1"; durationInSeconds = 600; progressInSeconds = 90; isShowFabOverlay = true },
            MediaItem().apply { id = "m2"; title = "Nature documentary"; subtitle = "Episode 4"; extraInfo = "45 min"; durationInSeconds = 2700 },
            MediaItem().apply { id = "m3"; title = "Match highlights"; durationInSeconds = 300; progressInSeconds = 300; isShowFabOverlay = true })

        // The row type, column type, item spacing and side padding together set the tile size that
        // is printed for each child below.
        val row = MediaRowComponent.MediaRowComponentBuilder()
            .browseRowType(BrowseRowType.SINGLE_ROW).columnType(ColumnType.TYPE_TRIPLE)
            .itemSpacing(16).totalSidePadding(48).build()
        // The adapter is built from the row component, so its layoutManager and itemDecoration
        // already match the triple-column single row.
        val adapter = RowMediaItemAdapter(context, row)
        adapter.addItemClickListener { _, item, eventCode -> println("CLICK ${item.id}: event code $eventCode") }
        adapter.setData(MediaItemsList.obtain(items))

        val list = RecyclerView(context)
        list.layoutManager = adapter.layoutManager
        list.addItemDecoration(adapter.itemDecoration)
        list.adapter = adapter
        // The list is measured and laid out by hand at an exact 1920x1080, so it creates and binds
        // its children without a window.
        list.layoutParams = ViewGroup.LayoutParams(1920, 1080)
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1920, 1080)
        // Idling the main looper runs any posted binding work before the tiles are read.
        shadowOf(Looper.getMainLooper()).idle()

        for (i in 0 until list.childCount) {
            val tile = list.getChildAt(i)
            // A text view that is not VISIBLE prints as "-", so a hidden field can be told apart
            // from one showing an empty text.
            fun text(id: Int) = tile.requireViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) "'${it.text}'" else "-" }
            val seekBar = tile.requireViewById<SeekBar>(R.id.seekBar)
            val fab = tile.requireViewById<View>(R.id.fab)
            println("TILE $i ${tile.layoutParams.width}x${tile.layoutParams.height}px title=${text(R.id.title)} subtitle=${text(R.id.subtitle)} " +
                "extra=${text(R.id.extraInfo)} progress=${seekBar.progress}/${seekBar.max} buttons=${if ((fab.parent as View).visibility == View.VISIBLE) "play+replay" else "none"}")
        }
        // Three kinds of click follow: the whole tile, the fab of the first tile and the
        // restartFab of the third. Each reaches the listener above, which prints the item id with
        // its event code.
        list.getChildAt(1).performClick()
        list.getChildAt(0).requireViewById<View>(R.id.fab).performClick()
        list.getChildAt(2).requireViewById<View>(R.id.restartFab).performClick()
    }
}
