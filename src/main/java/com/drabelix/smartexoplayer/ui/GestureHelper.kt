/*
 * Wraps a GestureDetector whose callbacks map directly onto the GestureListener; the host feeds it
 * every touch event through onTouchEvent.
 */
package com.drabelix.smartexoplayer.ui

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Turns touches on [view] into gestures: a tap-up gives onSingleTap(false), a tap with no second
 * tap following gives onSingleTap(true), and a double tap on the left or right half rewinds or
 * fast-forwards.
 */
open class GestureHelper(val view: View, private val listener: GestureListener) {

    private val detector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture, so taps and
        // double taps can be recognised.
        override fun onDown(e: MotionEvent) = true

        // This also fires on the first tap of a double tap.
        override fun onSingleTapUp(e: MotionEvent) = listener.onSingleTap(false)

        override fun onSingleTapConfirmed(e: MotionEvent) = listener.onSingleTap(true)

        // For example, on a 1080-pixel-wide view, x 400 rewinds and x 700 fast-forwards; a tap
        // exactly at the middle fast-forwards.
        override fun onDoubleTap(e: MotionEvent) =
            if (e.x < view.width / 2f) listener.onFastRewind() else listener.onFastForward()
    })

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
