/*
 * Tests custom views under Robolectric. AspectRatioFrameView sizes itself from an XML attribute,
 * NestedRecyclerView takes nested scrolls and flings inside scroll views, RecyclerPagerView flings
 * with no items, and ColorCursorEditText tints its centre handle. The nested tests share one
 * layout built by nestedList, where the list sits above a filler view so both the list and the
 * scroll view have room to move. The main looper is idled after setContentView, so layout has run
 * before any scroll.
 */
package com.drabelix.androidcore.utils

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabelix.androidcore.utils.browse.RecyclerPagerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomViewsTest {
    /** app:viewAspectRatio="150%" makes the height follow the width, capped by AT_MOST. */
    @Test
    fun aspectRatioFrameViewFromXmlAttribute() {
        // The ratio is given as a percentage string and read back as 1.5.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.viewAspectRatio, "150%").build()
        val view = AspectRatioFrameView(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(1.5f, view.aspectRatio, 0f)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // The height follows width / ratio: 300 / 1.5 = 200 when the height is unconstrained.
        assertEquals(200, view.measuredHeight)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(150, MeasureSpec.AT_MOST))
        // An AT_MOST of 150 caps the computed 200 at 150.
        assertEquals(150, view.measuredHeight)
    }

    /**
     * Adapter of count plain views, each a fixed 100 by 100 px, so scroll offsets in the tests are
     * whole multiples of an item.
     */
    private fun items(count: Int) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    /** A 300 px list of ten 100 px items over 300 px more, in a 200 px scroll view. */
    private fun nestedList(scroll: NestedScrollView): NestedRecyclerView {
        val activity = scroll.context as Activity
        val list = NestedRecyclerView(activity).apply {
            layoutParams = LinearLayout.LayoutParams(100, 300)
            layoutManager = LinearLayoutManager(activity)
            adapter = items(10)
        }
        scroll.addView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(list)
            addView(View(activity), LinearLayout.LayoutParams(100, 300))
        })
        // The column is 300 + 300 = 600 px tall in a 200 px window, which gives the scroll view
        // 400 px of travel.
        activity.setContentView(scroll, ViewGroup.LayoutParams(100, 200))
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /**
     * The list scrolls its content by a child's leftover and reports that as consumed; what it
     * cannot take reaches the scroll view once, with custom nesting or without.
     */
    @Test
    fun nestedRecyclerViewConsumesNestedScroll() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The library's NestedScrollView and NestedIntelligentScrollView must give the same
        // results.
        for (scroll in listOf(NestedIntelligentScrollView(activity), NestedScrollView(activity))) {
            val list = nestedList(scroll)
            val item = list.getChildAt(0)
            list.onNestedScrollAccepted(item, item, ViewCompat.SCROLL_AXIS_VERTICAL)
            val consumed = IntArray(2)
            // The list takes all of a 50 px leftover from its child, so consumed[1] reports 50.
            list.onNestedScroll(item, 0, 0, 0, 50, ViewCompat.TYPE_TOUCH, consumed)
            assertEquals(50, consumed[1])
            // 650 px more: the list has 650 left, so the scroll view stays
            list.onNestedScroll(item, 0, 0, 0, 650)
            // Ten 100 px items in a 300 px list give a 700 px range, which is now reached: 50 +
            // 650.
            assertEquals(700, list.computeVerticalScrollOffset())
            assertEquals(0, scroll.scrollY)
            // At the list's end, the next 50 px passes to the scroll view exactly once, so scrollY
            // is 50 and not 100.
            list.onNestedScroll(item, 0, 0, 0, 50, ViewCompat.TYPE_TOUCH, IntArray(2))
            assertEquals(50, scroll.scrollY)
        }
    }

    /** A fling that reaches the list's end is handed to the parents once, not again on later scrolls. */
    @Test
    fun nestedRecyclerViewHandsEdgeFlingOnOnce() {
        var flings = 0
        val scroll = object : NestedIntelligentScrollView(Robolectric.buildActivity(Activity::class.java).setup().get()) {
            override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
                // Counts only calls whose target is the scroll view itself, and returns true so
                // every fling reads as consumed.
                if (target === this) flings++
                return true
            }
        }
        scroll.isIntelligentScroll = false
        val list = nestedList(scroll)
        // 1000 px is past the 700 px range, so the list is at its end before the fling starts.
        list.scrollBy(0, 1000)
        list.fling(0, 4000)
        assertEquals(1, flings)
        // Scrolling back and forth afterwards must not hand the fling on a second time.
        list.scrollBy(0, -50)
        list.scrollBy(0, 50)
        assertEquals(1, flings)
    }

    /** A fling on an empty pager row pages nothing. */
    @Test
    fun recyclerPagerViewFlingsEmptyRow() {
        val pager = RecyclerPagerView(RuntimeEnvironment.getApplication()).apply {
            layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
            adapter = items(0)
        }
        // With zero items there is no page to move to, yet fling still returns true.
        assertTrue(pager.fling(1000, 0))
    }

    /** The pointer colour reaches the centre selection handle. */
    @Test
    fun colorCursorEditTextTintsPointer() {
        val edit = ColorCursorEditText(RuntimeEnvironment.getApplication()).apply { cursorPointerColor = Color.RED }
        // The tint is read back through the framework's private Editor fields by reflection, so
        // this check depends on those field names.
        val editor = TextView::class.java.getDeclaredField("mEditor").apply { isAccessible = true }.get(edit)
        val handle = editor.javaClass.getDeclaredField("mSelectHandleCenter").apply { isAccessible = true }.get(editor) as Drawable
        // SRC_IN keeps the handle's shape and replaces its colour with red.
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), handle.colorFilter)
    }
}
