/*
 * Makes swipe-to-refresh give way to sideways gestures. A down event records its x and clears the
 * flag. Once a later move is farther than the system touch slop horizontally from that point,
 * interception is refused until the next down.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SlowSwipeRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    SwipeRefreshLayout(context, attrs) {
    private val touchSlop: Int
    private var prevX = 0f
    private var declined = false

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                prevX = ev.x
                declined = false
                super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                val xDiff = Math.abs(ev.x - prevX) // Calculate the distance moved
                when {
                    // Once declined, the gesture stays with the children even if it drifts back.
                    // xDiff is measured from the down point, not the previous move, so small
                    // sideways steps add up.
                    declined -> false
                    xDiff > touchSlop -> {
                        declined = true
                        false
                    }
                    else -> super.onInterceptTouchEvent(ev)
                }
            }
            else -> {
                super.onInterceptTouchEvent(ev)
            }
        }
}
