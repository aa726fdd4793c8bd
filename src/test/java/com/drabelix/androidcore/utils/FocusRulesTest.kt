/*
 * Tests the focus search rules of FocusHandleFrameLayout and NestedRecyclerView in a real activity
 * layout. Each test places its views side by side in a horizontal LinearLayout through show. show
 * then idles the main looper, so layout and view positions exist before focusSearch is asked. Each
 * test checks which view a directional search returns, where null means focus stays where it is.
 */
package com.drabelix.androidcore.utils

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabelix.androidcore.utils.focus.FocusHandleFrameLayout.FocusBlockListener
import com.drabelix.androidcore.utils.focus.FocusHandleFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FocusRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each button is focusable and 100 by 100 px, so searches have real rectangles to compare.
     */
    private fun button() = Button(activity).apply { isFocusable = true; layoutParams = LinearLayout.LayoutParams(100, 100) }

    private fun show(vararg views: View) {
        activity.setContentView(LinearLayout(activity).apply { views.forEach { addView(it) } })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A NestedRecyclerView of two items, each a new view from [item]. */
    private fun twoItemList(width: Int, height: Int, orientation: Int, item: () -> View) = NestedRecyclerView(activity).apply {
        layoutParams = LinearLayout.LayoutParams(width, height)
        layoutManager = LinearLayoutManager(activity, orientation, false)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(item()) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
    }

    /** A blocked direction keeps focus inside and tells the listener; others leave. */
    @Test
    fun focusHandleFrameLayoutBlocksDirection() {
        val inside = button()
        val outside = button()
        val blocked = ArrayList<Int>()
        val frame = FocusHandleFrameLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(100, 100)
            addView(inside)
            // Only the right direction is blocked, so other directions still leave the frame.
            focusBlockRight = true
            focusBlockListener = object : FocusBlockListener {
                override fun onFocusBlocked(v: View, direction: Int) { blocked += direction }
            }
        }
        show(frame, outside)
        // The blocked search returns null and reports FOCUS_RIGHT to the listener exactly once.
        assertNull(inside.focusSearch(View.FOCUS_RIGHT))
        assertEquals(listOf(View.FOCUS_RIGHT), blocked)
        frame.focusBlockRight = false
        // With the block off, the search reaches the button laid out to the right of the frame.
        assertSame(outside, inside.focusSearch(View.FOCUS_RIGHT))
    }

    /** With focusRemember, a search that finds nothing does not leave, so a later move inside stays. */
    @Test
    fun focusHandleFrameLayoutRemembersOnlyLeaving() {
        val first = button()
        val second = button()
        val frame = FocusHandleFrameLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(200, 100)
            addView(LinearLayout(activity).apply { addView(first); addView(second) })
            focusRemember = true
        }
        show(frame)
        first.requestFocus()
        // Nothing lies above, so the search returns null, and with focusRemember this must not
        // count as leaving.
        assertNull(first.focusSearch(View.FOCUS_UP))
        second.requestFocus()
        // The looper is idled so that any posted focus change has run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(second.isFocused)
    }

    /** LEFT/RIGHT never leave a NestedRecyclerView from one of its items. */
    @Test
    fun nestedRecyclerViewKeepsHorizontalFocus() {
        // A horizontal list holds two 100 px buttons in 300 px, with another button to its right.
        val list = twoItemList(300, 100, RecyclerView.HORIZONTAL) { button() }
        val outside = button()
        show(list, outside)
        val last = list.getChildAt(1)
        // From the last item, RIGHT returns null even though the outside button lies to the right.
        assertNull(last.focusSearch(View.FOCUS_RIGHT))
        // Within the list, RIGHT still moves from item to item.
        assertSame(last, list.getChildAt(0).focusSearch(View.FOCUS_RIGHT))
    }

    /** From a view inside an item, focus moves to the next item's view and may leave the list. */
    @Test
    fun nestedRecyclerViewLetsFocusMoveFromInsideItems() {
        // Each item wraps its button in a LinearLayout, so the search starts from a view nested
        // inside an item.
        val list = twoItemList(100, 200, RecyclerView.VERTICAL) { LinearLayout(activity).apply { addView(button()) } }
        val outside = button()
        show(list, outside)
        val inFirst = (list.getChildAt(0) as ViewGroup).getChildAt(0)
        val inSecond = (list.getChildAt(1) as ViewGroup).getChildAt(0)
        // DOWN goes to the button in the next item.
        assertSame(inSecond, inFirst.focusSearch(View.FOCUS_DOWN))
        // RIGHT from a view inside an item may leave the list, unlike RIGHT from an item itself.
        assertSame(outside, inSecond.focusSearch(View.FOCUS_RIGHT))
    }
}
