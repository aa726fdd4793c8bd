package com.drabelix.androidcore.utils.browse

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A base class for building an endless scroll listeners for RecyclerViews.
 */
abstract class EndlessRecyclerViewScrollListener @JvmOverloads constructor(
    /**
     * The layout manager to work with. Can be set after creation time.
     */
    layoutManager: RecyclerView.LayoutManager? = null,
    /**
     * The [LayoutManagerDelegate] to use. Auto detected by default.
     */
    delegate: LayoutManagerDelegate = autoDetectDelegate(layoutManager)
) : RecyclerView.OnScrollListener() {

    /**
     * Setting a new layout manager also auto detects a new [delegate].
     */
    var layoutManager: RecyclerView.LayoutManager? = layoutManager
        set(value) {
            field = value
            // Assigning the delegate runs its setter, so visibleThreshold follows the new manager.
            delegate = autoDetectDelegate(value)
        }

    var delegate: LayoutManagerDelegate = delegate
        set(value) {
            field = value
            // The threshold is counted in items: rows times items per row. For example, 5 rows on
            // a 3-span grid gives 15.
            visibleThreshold = value.getThresholdMultiplier(layoutManager) * rowsThreshold
        }

    private var currentPage = 0
    private var previousTotalItemCount = 0
    var visibleThreshold: Int = 0
        private set
    private val startingPageIndex = 0
    /**
     * Starts true so that nothing is requested until the first nonempty count is seen and clears
     * it.
     */
    private var loading = true

    /**
     * The threshold in rows (or columns) before we start loading more data.
     */
    var rowsThreshold: Int = DEFAULT_THRESHOLD
        set(value) {
            field = value
            visibleThreshold = value * delegate.getThresholdMultiplier(layoutManager)
        }

    /**
     * Property initializers bypass the setters, so the threshold must be computed here once. Later
     * changes to layoutManager, delegate or rowsThreshold recompute it.
     */
    init {
        visibleThreshold = DEFAULT_THRESHOLD * delegate.getThresholdMultiplier(this.layoutManager)
    }

    /**
     * Passing the delegate explicitly skips auto detection. A GridLayoutManager argument resolves
     * to this more specific overload, not the linear one.
     */
    constructor(layoutManager: GridLayoutManager) : this(layoutManager, GridLayoutManagerDelegate())
    constructor(layoutManager: LinearLayoutManager) : this(layoutManager, LinearLayoutManagerDelegate())
    constructor(layoutManager: StaggeredGridLayoutManager) : this(
        layoutManager,
        StaggeredGridLayoutManagerDelegate()
    )

    /**
     * RecyclerView also calls this after a layout with dx and dy of 0, so a load can be requested
     * without any user scrolling.
     */
    override fun onScrolled(view: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
        val firstVisibleItemPosition: Int = delegate.getFirstVisiblePosition(layoutManager)

        val lastVisibleItemPosition: Int = delegate.getLastVisiblePosition(layoutManager)

        // With no manager the count is 0, which resets the paging state in maybeLoadMore.
        val totalItemCount: Int = layoutManager?.itemCount ?: 0

        val scroll: Int = delegate.getDiff(layoutManager, dx, dy)
        maybeLoadMore(view, lastVisibleItemPosition, totalItemCount)
        onScrollEvent(scroll, firstVisibleItemPosition, lastVisibleItemPosition, totalItemCount)
    }

    /**
     * The steps run in a fixed order: reset on shrink, end a pending load on growth, then request
     * the next page. For example, with a threshold of 5 and 20 items, a last visible position of
     * 15 gives 20, so nothing is requested; 16 gives 21 > 20, so page 1 is requested.
     */
    private fun maybeLoadMore(
        view: androidx.recyclerview.widget.RecyclerView,
        lastVisibleItemPosition: Int,
        totalItemCount: Int
    ) {
        // If the total item count has dropped, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            // Only an empty list sets loading again. A drop to a nonzero count leaves the flag as
            // it is, so a listener that is not loading may request a page in this same call.
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            // The pre-increment makes the first request carry page 1, since counting starts at
            // startingPageIndex 0. Setting loading afterwards blocks repeated requests until the
            // item count grows or loadingDone is called.
            onLoadMore(++currentPage, totalItemCount, view)
            loading = true
        }
    }

    /**
     * Marks the current load as finished.
     */
    open fun loadingDone() {
        // Clears loading without a count change, so the next scroll past the threshold requests
        // again, for example after a page that returned no items.
        loading = false
    }

    /**
     * Defines the process for actually loading more data
     * @param currentListSize the current size of the list
     */
    open fun onLoadMore(currentListSize: Int) {
    }

    /**
     * Defines the process for actually loading more data based on page
     * @param page See previous current page number
     * @param totalItemsCount the current size of the list
     * @param view The view from where the callback is being received
     */
    open fun onLoadMore(page: Int, totalItemsCount: Int, view: androidx.recyclerview.widget.RecyclerView) =
        onLoadMore(totalItemsCount)

    /**
     * Used for customized implementations for scroll listeners.
     * @param scroll The scroll delta in the relevant direction, see [LayoutManagerDelegate.getDiff]
     * @param firstItemVisible The position of the first item visible in the GridView
     * @param lastItemVisible The position of the last item visible in the GridView
     */
    open fun onScrollEvent(scroll: Int, firstItemVisible: Int, lastItemVisible: Int) {}

    /**
     * Used for customized implementations for scroll listeners.
     * @param scroll The scroll delta in the relevant direction, see [LayoutManagerDelegate.getDiff]
     * @param firstItemVisible The position of the first item visible in the GridView
     * @param lastItemVisible The position of the last item visible in the GridView
     * @param totalItemsCount The current size of the list
     */
    open fun onScrollEvent(scroll: Int, firstItemVisible: Int, lastItemVisible: Int, totalItemsCount: Int) =
        onScrollEvent(scroll, firstItemVisible, lastItemVisible)

    /**
     * Definition of how to reset the state for this EndlessScroll
     **/
    fun resetState() {
        // Restores the state from construction: the next nonempty count ends the wait before any
        // request is made.
        currentPage = startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }

    /**
     * Custom delegates can be derived from [LayoutManagerDelegate]
     * Consume the data in order to get the correct scroll offset for the right direction.
     */
    interface LayoutManagerDelegate {
        /**
         * The [RecyclerView.onScrolled] arguments are provided.
         * Normal implementation might involve checking the orientation and selecting only the relevant vector.
         * Be careful when reverse layout is used.
         */
        fun getDiff(manager: RecyclerView.LayoutManager?, dx: Int, dy: Int): Int

        /**
         * Get the adapter position of the first visible item.
         */
        fun getFirstVisiblePosition(manager: RecyclerView.LayoutManager?): Int

        /**
         * Get the adapter position of the last visible item.
         */
        fun getLastVisiblePosition(manager: RecyclerView.LayoutManager?): Int

        /**
         * Use this to correct your threshold rules for different layout managers.
         * Simple Linear layout manager, will have a threshold multiplier of 1.
         * Grid layout manager's will likely have a threshold multiplier of the spanCount
         * because a single tile in scrolling direction will consist of as many items as the span count.
         */
        fun getThresholdMultiplier(manager: RecyclerView.LayoutManager?): Int
    }

    /**
     * In cases when manager has not yet been attached.
     */
    class UndefinedLayoutManagerDelegate : com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.LayoutManagerDelegate {
        /**
         * Positions of 0 and a multiplier of 1 let onScrolled run before a manager is attached;
         * the threshold then equals rowsThreshold.
         */
        override fun getDiff(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?, dx: Int, dy: Int) = 0
        override fun getFirstVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) = 0
        override fun getLastVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) = 0
        override fun getThresholdMultiplier(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) = 1
    }

    class LinearLayoutManagerDelegate : com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.LayoutManagerDelegate {
        /**
         * The cast throws if the manager is null or not a LinearLayoutManager, so this delegate
         * must match the attached manager.
         */
        override fun getDiff(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?, dx: Int, dy: Int) =
            if ((manager as androidx.recyclerview.widget.LinearLayoutManager).orientation == androidx.recyclerview.widget.RecyclerView.HORIZONTAL) dx else dy

        override fun getFirstVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) =
            (manager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition()

        override fun getLastVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) =
            (manager as androidx.recyclerview.widget.LinearLayoutManager).findLastVisibleItemPosition()

        override fun getThresholdMultiplier(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) = 1
    }

    class GridLayoutManagerDelegate : com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.LayoutManagerDelegate {
        override fun getDiff(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?, dx: Int, dy: Int) =
            if ((manager as androidx.recyclerview.widget.GridLayoutManager).orientation == androidx.recyclerview.widget.RecyclerView.HORIZONTAL) dx else dy

        override fun getFirstVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) =
            (manager as androidx.recyclerview.widget.GridLayoutManager).findFirstVisibleItemPosition()

        override fun getLastVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) =
            (manager as androidx.recyclerview.widget.GridLayoutManager).findLastVisibleItemPosition()

        override fun getThresholdMultiplier(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) =
            (manager as androidx.recyclerview.widget.GridLayoutManager).spanCount
    }

    class StaggeredGridLayoutManagerDelegate : com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.LayoutManagerDelegate {
        override fun getDiff(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?, dx: Int, dy: Int) =
            if ((manager as androidx.recyclerview.widget.StaggeredGridLayoutManager).orientation == androidx.recyclerview.widget.RecyclerView.HORIZONTAL) dx else dy

        override fun getFirstVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?): Int {
            val firstVisibleItemPositions = (manager as androidx.recyclerview.widget.StaggeredGridLayoutManager).findFirstVisibleItemPositions(null)

            // get minimum element within the list
            return getFirstVisibleItem(firstVisibleItemPositions)
        }

        override fun getLastVisiblePosition(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?): Int {
            val lastVisibleItemPositions = (manager as androidx.recyclerview.widget.StaggeredGridLayoutManager).findLastVisibleItemPositions(null)

            // get maximum element within the list
            return getLastVisibleItem(lastVisibleItemPositions)
        }

        override fun getThresholdMultiplier(manager: androidx.recyclerview.widget.RecyclerView.LayoutManager?) =
            (manager as androidx.recyclerview.widget.StaggeredGridLayoutManager).spanCount

        /**
         * At index 0 the seed is replaced by the first span's value, so the seed never wins; an
         * empty array yields 0.
         */
        private fun getLastVisibleItem(lastVisibleItemPositions: IntArray) =
            lastVisibleItemPositions.foldIndexed(0) { index, current, element ->
                if (index == 0) element else Math.max(current, element)
            }

        private fun getFirstVisibleItem(firstVisibleItemPositions: IntArray) =
            firstVisibleItemPositions.foldIndexed(0) { index, current, element ->
                if (index == 0) element else Math.min(current, element)
            }
    }

    companion object {
        private const val DEFAULT_THRESHOLD = 5

        /**
         * GridLayoutManager must be tested before LinearLayoutManager because it extends it;
         * otherwise grids would get a multiplier of 1. A null manager gets the placeholder
         * delegate, and any other type throws, including when it is set through the layoutManager
         * property.
         */
        private fun autoDetectDelegate(layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager?): com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.LayoutManagerDelegate {
            return when (layoutManager) {
                null -> {
                    com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.UndefinedLayoutManagerDelegate()
                }
                is androidx.recyclerview.widget.GridLayoutManager -> {
                    com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.GridLayoutManagerDelegate()
                }
                is androidx.recyclerview.widget.LinearLayoutManager -> {
                    com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.LinearLayoutManagerDelegate()
                }
                is androidx.recyclerview.widget.StaggeredGridLayoutManager -> {
                    com.drabelix.androidcore.utils.browse.EndlessRecyclerViewScrollListener.StaggeredGridLayoutManagerDelegate()
                }
                else -> {
                    throw IllegalArgumentException("Unsupported manager ${layoutManager::class.java.canonicalName}")
                }
            }
        }
    }
}
