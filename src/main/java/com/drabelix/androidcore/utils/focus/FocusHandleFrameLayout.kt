/*
 * Extends FrameLayout to steer directional focus moves that start in, end in or pass through its
 * descendants. focusSearch asks the superclass for a target and skips descendants that are not
 * shown. It then either blocks a move out of the layout in a flagged direction, or, with
 * focusRemember, notes the child that focus is leaving. requestChildFocus later sends focus that
 * re-enters the layout back to that remembered child. With focusCatch, requestFocus tries
 * descendants before the layout itself. The flags come from XML attributes read once in init and
 * can be changed at runtime.
 */
package com.drabelix.androidcore.utils.focus

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.drabelix.androidcore.utils.R

open class FocusHandleFrameLayout : FrameLayout {

    /**
     * Each flag stops focus from leaving the layout in one direction, and is checked only when the
     * focused view is a descendant.
     */
    var focusBlockUp = false
    var focusBlockDown = false
    var focusBlockLeft = false
    var focusBlockRight = false

    /**
     * Makes requestFocus hand focus to a descendant before trying the layout itself.
     */
    var focusCatch = false
    /**
     * Makes the layout restore the child that last held focus when focus comes back into it.
     */
    var focusRemember = false

    /**
     * Child to restore on the next entry: set when focus leaves, by clearFocus or by
     * setLastFocusedView, and cleared once used.
     */
    private var lastFocusedView: View? = null
    /**
     * Most recent view that gained focus inside the layout; clearFocus copies it into
     * lastFocusedView.
     */
    private var lastRequestedFocusedView: View? = null

    /**
     * Every constructor calls init after super, so XML values replace the false defaults.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @SuppressLint("NewApi")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    var focusBlockListener: FocusBlockListener? = null
    /**
     * If this listener returns null, lastFocusedView is used instead.
     */
    var focusRememberListener: FocusRememberListener? = null

    // Skips candidates inside this layout that are not shown, continuing the search from them.
    private fun findFirstVisibleFocusDest(focused: View?, direction: Int): View? {
        var focusToUse: View? = focused

        while (true) {
            // Each pass searches from the current candidate, so a hidden descendant becomes the
            // new starting point.
            val newPotentialFocus = super.focusSearch(focusToUse, direction)
            val newlyFoundFocusStillInOurViewTree = isViewChildOfOurs(this, newPotentialFocus)
            if (!newlyFoundFocusStillInOurViewTree) {
                return newPotentialFocus
            } else if (newPotentialFocus == focusToUse) {
                return focusToUse
            } else if (newPotentialFocus != null && newPotentialFocus.isShown) {
                return newPotentialFocus
            } else {
                focusToUse = newPotentialFocus
            }
        }
    }

    private fun init(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusHandleFrameLayout)

        // Only attributes set in XML or in a style are indexed, so unset ones keep their current
        // values.
        val indexCount = typedArray.indexCount

        (0 until indexCount).forEach {
            val attr = typedArray.getIndex(it)
            when (attr) {
                R.styleable.FocusHandleFrameLayout_blockFocusDirectionDown -> focusBlockDown = typedArray.getBoolean(attr, false)
                R.styleable.FocusHandleFrameLayout_blockFocusDirectionUp -> focusBlockUp = typedArray.getBoolean(attr, false)
                R.styleable.FocusHandleFrameLayout_blockFocusDirectionLeft -> focusBlockLeft = typedArray.getBoolean(attr, false)
                R.styleable.FocusHandleFrameLayout_blockFocusDirectionRight -> focusBlockRight = typedArray.getBoolean(attr, false)
                R.styleable.FocusHandleFrameLayout_focusCatch -> focusCatch = typedArray.getBoolean(attr, false)
                R.styleable.FocusHandleFrameLayout_focusRemember -> focusRemember = typedArray.getBoolean(attr, false)
            }
        }

        typedArray.recycle()
    }

    /**
     * Depth-first walk over all descendants, so each call costs time in proportion to the subtree
     * size; parent itself does not count as a match.
     */
    private fun isViewChildOfOurs(parent: ViewGroup, v: View?): Boolean {

        (0 until parent.childCount)
                .map { parent.getChildAt(it) }
                .forEach {
                    if (v == it) {
                        return true
                    }
                    if (it is ViewGroup) {
                        if (isViewChildOfOurs(it, v)) {
                            return true
                        }
                    }
                }
        return false
    }

    override fun clearFocus() {
        // Stores the last focused child before focus leaves, so the next entry restores it; a null
        // value keeps any earlier memory.
        if (focusRemember) {
            if (lastRequestedFocusedView != null) {
                lastFocusedView = lastRequestedFocusedView
            }
        }
        super.clearFocus()
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // Blocking applies only to moves that start inside the layout.
        val focusFromOurs = isViewChildOfOurs(this, focused)
        val newPotentialFocus = findFirstVisibleFocusDest(focused, direction)
        // A null candidate counts as outside, so a blocked direction with no target still calls
        // the listener.
        val newPotentialFocusInOurs = isViewChildOfOurs(this, newPotentialFocus)

        Log.d(VIEW_LOG_TAG, "focusSearch newPotentialFocus = $newPotentialFocus")
        Log.d(VIEW_LOG_TAG, "focusSearch newPotentialFocus = $newPotentialFocus")

        if (focusFromOurs) {
            // Example: focus is on a child, LEFT is pressed, the nearest target is outside and
            // focusBlockLeft is true, so the listener is told and null keeps focus where it is.
            if (direction == View.FOCUS_LEFT && !newPotentialFocusInOurs && focusBlockLeft) {
                focusBlockListener?.onFocusBlocked(this, direction)
                return null
            }
            if (direction == View.FOCUS_RIGHT && !newPotentialFocusInOurs && focusBlockRight) {
                focusBlockListener?.onFocusBlocked(this, direction)
                return null
            }
            if (direction == View.FOCUS_UP && !newPotentialFocusInOurs && focusBlockUp) {
                focusBlockListener?.onFocusBlocked(this, direction)
                return null
            }
            if (direction == View.FOCUS_DOWN && !newPotentialFocusInOurs && focusBlockDown) {
                focusBlockListener?.onFocusBlocked(this, direction)
                return null
            }
        }

        // Remember the child that focus is leaving this layout from. A null result leaves nothing:
        // focus stays where it is.
        if (focusRemember) {
            if (newPotentialFocus != null && !isViewChildOfOurs(this, newPotentialFocus)) {
                lastFocusedView = focused
            }
        }

        return newPotentialFocus
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        if (focusRemember) {
            // Nothing is remembered and focus is already inside, so this is a move between
            // children, which is only tracked.
            if (lastFocusedView == null && findFocus() != null) {
                lastRequestedFocusedView = focused
            } else {
                // Focus is entering from outside or a child is stored, so the listener may pick
                // another view; otherwise the stored one is used.
                val calculatedFocused = focusRememberListener?.provideChildToBeFocused(child, focused, lastFocusedView) ?: lastFocusedView
                // Cleared before the posted request, so when that request comes back here it takes
                // the tracking branch instead of redirecting again.
                lastFocusedView = null
                lastRequestedFocusedView = calculatedFocused
                // Posted so the redirect runs after the current focus change finishes; if the
                // chosen view is null, nothing is requested.
                post {
                    calculatedFocused?.requestFocus()
                }
            }
        }
        // The focus chain is always updated for the requested child, even while a redirect is
        // pending.
        super.requestChildFocus(child, focused)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (focusCatch) {
            Log.d(VIEW_LOG_TAG, "requestFocus direction = $direction")
            // Descendants are asked first whatever descendantFocusability says; the superclass
            // path runs only if none accepts.
            val focuseChildFound = onRequestFocusInDescendants(direction, previouslyFocusedRect)
            Log.d(VIEW_LOG_TAG, "requestFocus focus found in children = $focuseChildFound")
            return if (focuseChildFound) {
                true
            } else {
                super.requestFocus(direction, previouslyFocusedRect)
            }
        } else {
            return super.requestFocus(direction, previouslyFocusedRect)
        }
    }

    /**
     * Presets the child to restore on the next entry; it only takes effect when focusRemember is
     * set.
     */
    fun setLastFocusedView(view: View) {
        lastFocusedView = view
    }

    interface FocusBlockListener {
        /**
         * Receives this layout and the View.FOCUS_ direction that was stopped.
         */
        fun onFocusBlocked(v: View, direction: Int)
    }

    interface FocusRememberListener {
        /**
         * lastFocusedView may be null; returning null keeps it as the target.
         */
        fun provideChildToBeFocused(child: View?, focused: View?, lastFocusedView: View?): View?
    }
}
