/*
 * Snaps the item nearest a chosen edge (START, END, TOP or BOTTOM) flush with that edge of a
 * RecyclerView, where LinearSnapHelper would snap to the center. attachToRecyclerView records the
 * view and its RTL direction. findSnapView picks the child whose edge lies closest to the gravity
 * edge, or no child once the far end of the list is fully visible. calculateDistanceToFinalSnap
 * turns that child into x/y pixel offsets through distanceToStart or distanceToEnd, and the fling
 * scroller built by createScroller reuses the same offsets. Only LinearLayoutManager is handled:
 * other managers get no snap view, and calculateDistanceToFinalSnap casts to it.
 */
package com.drabelix.androidcore.utils

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A [androidx.recyclerview.widget.SnapHelper] which snaps children to the edge of a [RecyclerView] given by its [Gravity] setting
 */
class GravitySnapHelper(val gravity: Int) : LinearSnapHelper() {

    /**
     * Cached per layout manager and rebuilt by getHorizontalHelper when the manager instance
     * changes; the same holds for the vertical helper below.
     */
    private var mHorizontalHelper: OrientationHelper? = null
    private var mVerticalHelper: OrientationHelper? = null
    /**
     * Null until attachToRecyclerView runs; while null, createScroller returns null and the
     * distance helpers see no position and treat clipToPadding as false.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Read once at attach time, so a later layout-direction change is not picked up until the
     * helper is attached again.
     */
    private var isRtl: Boolean = false
    private var currentSnappedPosition = 0

    /**
     * Signed pixels from the child's decorated end to helper.end; a positive result scrolls
     * forward. Only the item at the list's far end with clipToPadding off gets special handling:
     * it aligns with the padded edge when its end sits before the middle of the end padding.
     * Example: end 1000 and endAfterPadding 960 give a midpoint of 980, so a child end of 970
     * yields 10, while a child end of 990 yields -10.
     */
    private fun distanceToEnd(targetView: View, layoutManager: LinearLayoutManager, helper: OrientationHelper): Int {
        val position = recyclerView?.getChildLayoutPosition(targetView)
        val clipToPadding = recyclerView?.clipToPadding ?: false

        return if (position != null && position == 0 && (isRtl || layoutManager.reverseLayout) ||
                position != null && position == layoutManager.itemCount - 1 && (!isRtl || layoutManager.reverseLayout))
            if (clipToPadding) {
                helper.getDecoratedEnd(targetView) - helper.end
            } else {
                val childEnd = helper.getDecoratedEnd(targetView)
                if (childEnd < helper.end - (helper.end - helper.endAfterPadding) / 2) {
                    childEnd - helper.endAfterPadding
                } else {
                    helper.getDecoratedEnd(targetView) - helper.end
                }
            }
        else
            helper.getDecoratedEnd(targetView) - helper.end
    }

    /**
     * Pixels from the child's decorated start to 0. For the item at the list's near end with
     * clipToPadding off, it aligns inside the padding once the child has crossed half of it.
     * Example: with startAfterPadding 40 the threshold is 20, so childStart 50 yields 10 and
     * childStart 15 yields 15.
     */
    private fun distanceToStart(targetView: View, layoutManager: LinearLayoutManager, helper: OrientationHelper): Int {
        val clipToPadding = recyclerView?.clipToPadding ?: false
        val position = recyclerView?.getChildLayoutPosition(targetView)
        return if (position != null && position == 0 && (!isRtl || layoutManager.reverseLayout) ||
                position != null && position == layoutManager.itemCount - 1 && (isRtl || layoutManager.reverseLayout)) {
            when {
                clipToPadding -> {
                    helper.getDecoratedStart(targetView)
                }
                else -> {
                    val childStart = helper.getDecoratedStart(targetView)
                    return if (childStart >= helper.startAfterPadding / 2)
                        childStart - helper.startAfterPadding
                    else
                        childStart
                }
            }
        } else {
            helper.getDecoratedStart(targetView)
        }
    }

    /**
     * Returns null for an empty layout or when the list end is already fully visible, so no snap
     * is forced at the end of the list.
     */
    private fun findEdgeView(layoutManager: LinearLayoutManager, helper: OrientationHelper, start: Boolean): View? {

        if (layoutManager.childCount == 0) {
            return null
        }

        if (isAtEndOfList(layoutManager)) {
            return null
        }

        var closestChild: View? = null
        var absClosest = Integer.MAX_VALUE

        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i)
            // Measures to the start edge when snapping to start in LTR or to end in RTL, and
            // otherwise measures to the end edge. The strict comparison below keeps the earlier
            // child on ties.
            val childClosest = if (start && !isRtl || !start && isRtl)
                helper.getDecoratedStart(child)
            else
                helper.getDecoratedEnd(child) - helper.end

            if (Math.abs(childClosest) < absClosest) {
                absClosest = Math.abs(childClosest)
                closestChild = child
            }
        }
        return closestChild
    }

    private fun findSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        var centerView = super.findSnapView(layoutManager)
        if (!isViewInCenterOfParent(centerView, layoutManager.width)) {
            val lastView = layoutManager.findViewByPosition(layoutManager.itemCount - 1)
            val firstView = layoutManager.findViewByPosition(0)

            centerView = if (isViewInCenterOfParent(lastView, layoutManager.width)) {
                lastView
            } else if (isViewInCenterOfParent(firstView, layoutManager.width)) {
                firstView
            } else
                centerView
        }
        return centerView
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val mHorizontalHelper = mHorizontalHelper
        return if (mHorizontalHelper == null || mHorizontalHelper.layoutManager !== layoutManager) {
            OrientationHelper.createHorizontalHelper(layoutManager).also { this.mHorizontalHelper = it }
        } else mHorizontalHelper

    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val mVerticalHelper = mVerticalHelper
        return if (mVerticalHelper == null || mVerticalHelper.layoutManager !== layoutManager) {
            OrientationHelper.createVerticalHelper(layoutManager).also { this.mVerticalHelper = it }
        } else mVerticalHelper
    }

    /**
     * For START or TOP without reverseLayout, and END or BOTTOM with it, the list end is the last
     * adapter item being completely visible. Every other case checks the first item instead.
     */
    private fun isAtEndOfList(layoutManager: LinearLayoutManager): Boolean {
        return when {
            (!layoutManager.reverseLayout && gravity == Gravity.START ||
                    layoutManager.reverseLayout && gravity == Gravity.END ||
                    !layoutManager.reverseLayout && gravity == Gravity.TOP ||
                    layoutManager.reverseLayout && gravity == Gravity.BOTTOM) -> layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            else -> layoutManager.findFirstCompletelyVisibleItemPosition() == 0
        }
    }

    private fun isViewInCenterOfParent(centerView: View?, parentWidth: Int): Boolean {
        var result = false
        if (centerView != null && centerView.width != 0) {
            val center = parentWidth / 2
            val childStart = centerView.left + 1
            val childEnd = centerView.right
            if (childStart <= center && childEnd > center) {
                result = true
            }
        }
        return result
    }

    /**
     * The scroller runs the same snap calculation once the target view is laid out. It applies the
     * decelerating move only when the time computed from the larger axis distance is positive.
     */
    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        return recyclerView?.context?.let { context ->
            object : LinearSmoothScroller(context) {
                override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
                    val snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView)
                    val dx = snapDistances[0]
                    val dy = snapDistances[1]
                    val time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)))
                    if (time > 0) {
                        action.update(dx, dy, time, mDecelerateInterpolator)
                    }
                }
            }
        }
    }

    /**
     * super runs first so the base class can hook its fling and scroll listeners. Passing null
     * clears recyclerView but leaves isRtl at its last value.
     */
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.let {
            isRtl = it.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }
        this.recyclerView = recyclerView
    }

    /**
     * Horizontal snapping uses distanceToStart for START in LTR or END in RTL, and distanceToEnd
     * for every other gravity value. Vertically, only TOP uses distanceToStart.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if ((layoutManager as LinearLayoutManager).canScrollHorizontally()) {
            if (isRtl && gravity == Gravity.END ||
                    !isRtl && gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, layoutManager, getHorizontalHelper(layoutManager))
            } else {
                out[0] = distanceToEnd(targetView, layoutManager, getHorizontalHelper(layoutManager))
            }
        } else {
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, layoutManager, getVerticalHelper(layoutManager))
            } else {
                out[1] = distanceToEnd(targetView, layoutManager, getVerticalHelper(layoutManager))
            }
        } else {
            out[1] = 0
        }

        return out
    }

    /**
     * Any gravity other than the four handled edges gives no snap view, so no snapping occurs.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager !is LinearLayoutManager) {
            return null
        }

        val snapView = when (gravity) {
            Gravity.START -> findEdgeView(layoutManager, getHorizontalHelper(layoutManager), true)
            Gravity.END -> findEdgeView(layoutManager, getHorizontalHelper(layoutManager), false)
            Gravity.TOP -> findEdgeView(layoutManager, getVerticalHelper(layoutManager), true)
            Gravity.BOTTOM -> findEdgeView(layoutManager, getVerticalHelper(layoutManager), false)
            else -> null
        }

        // Set to NO_POSITION when there is no snap view or no RecyclerView is attached.
        currentSnappedPosition = if (snapView != null) recyclerView?.getChildAdapterPosition(snapView) ?: RecyclerView.NO_POSITION else RecyclerView.NO_POSITION
        return snapView
    }
}
