/*
 * Fades a container view in and out, hiding it automatically after a period without user
 * interaction. Every assignment to hidingMode goes through onModeChanged, which starts the fade
 * animations and either cancels the pending hide or runs onDelayedHideTimer. That timer posts
 * delayedHideRunnable on the handler. When the runnable fires, it measures the remaining time from
 * lastInteraction again, so it either posts itself again or switches to Hidden. Nothing is
 * scheduled until onAttachedToWindow has been called. Taps, single interactions and started/ended
 * interaction pairs update lastInteraction, and an open pair keeps the view forced shown.
 */
package com.drabelix.smartexoplayer.ui

import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.Player
import kotlin.math.abs

class HidingHelper(
    val view: ViewGroup
) : StandardControlsHelper, UserInteractionNotifier {
    /**
     * Animation duration in milliseconds. Defaults to 350 ms.
     */
    var animationDuration: Long = DEFAULT_ANIMATION_DURATION

    /**
     * Duration for which the view can stay shown after last user interaction. Defaults to 5000 ms.
     */
    var showDurationMs: Long = DEFAULT_SHOW_DURATION
        set(value) {
            if (field == value) {
                return
            }
            field = value

            // Cancelling and re-running the timer makes the new duration count from
            // lastInteraction straight away; shortening it to 2000 ms three seconds after the last
            // interaction hides the view at once.
            unscheduleHide()
            onDelayedHideTimer()
        }

    var hidingMode: HidingMode = HidingMode.Shown
        set(value) {
            if (field == value) {
                return
            }

            // The previous mode is kept so onModeChanged can compare visibility and forced state
            // across the change.
            val original = field
            field = value
            onModeChanged(original, value)
        }

    override var interactionNotifier: UserInteractionNotifier? = null

    override var listener: StandardControlsListener? = null

    override var player: Player? = null

    /**
     * onDelayedHideTimer returns early while this is false, so no hide is posted before attach or
     * after detach.
     */
    private var attachedToWindow = false

    private val now: Long
        get() = System.currentTimeMillis()

    private var lastInteraction = 0L       // when was the last interaction?

    private var isHideScheduled = false    // an auto-hide is currently scheduled

    private var lastTap = 0L               // last time the container view was clicked
    private var showingSince = 0L          // last time the container view was shown
    private var persistentInteractions = 0 // user interactions that prevent container from disappearing

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs
     * this helper.
     */
    private var handler = Handler()
    private val delayedHideRunnable = Runnable {
        isHideScheduled = false
        onDelayedHideTimer()
    }

    private fun animateHiding() {
        view.animate()
            .alpha(0.0f)
            .setDuration(animationDuration)
            .withEndAction {
                // Visibility becomes GONE, and listeners are told, only after the fade-out has
                // finished.
                view.visibility = View.GONE
                listener?.onPlayerControlVisible(false)
            }
    }

    private fun animateShowing() {
        view.animate()
            .alpha(1.0f)
            .setDuration(animationDuration)
            .withStartAction {
                // Recorded when the fade-in begins; onTapOutside compares this time with lastTap.
                showingSince = now
                view.visibility = View.VISIBLE
                listener?.onPlayerControlVisible(true)
            }
    }

    private fun onDelayedHideTimer() {
        Log.d(TAG, "onDelayedHideTimer: $hidingMode")

        if (!attachedToWindow) {
            return
        }

        if (!hidingMode.forced && hidingMode.visible) {
            // With lastInteraction at 1000, showDurationMs 5000 and now at 4000, the delay is 2000
            // ms. When the runnable fires at 6000, the delay is 0 and the mode becomes Hidden.
            val delay = lastInteraction + showDurationMs - now
            if (delay > 0) {
                Log.d(TAG, "Scheduling hiding in $delay ms")
                isHideScheduled = true
                handler.postDelayed(delayedHideRunnable, delay)
            } else {
                hidingMode = HidingMode.Hidden
            }
        }
    }

    private fun onModeChanged(original: HidingMode, value: HidingMode) {
        Log.d(TAG, "onModeChanged($original, $value)")
        // A change in visibility animates. Entering a forced mode cancels a pending hide. Any
        // visible mode with no hide pending re-runs the timer, which does nothing for forced
        // modes.
        val additionalStart = !original.visible && value.visible
        val additionalStop = original.visible && !value.visible
        val rescheduleCancel = isHideScheduled && value.forced
        val rescheduleStart = !isHideScheduled && value.visible

        if (additionalStart) {
            animateShowing()
        }

        if (additionalStop) {
            animateHiding()
        }

        if (rescheduleCancel) {
            unscheduleHide()
        }

        if (rescheduleStart) {
            onDelayedHideTimer()
        }
    }

    /**
     * Cancels any scheduled hiding.
     */
    private fun unscheduleHide() {
        Log.d(TAG, "Cancelling hiding")
        isHideScheduled = false
        handler.removeCallbacks(delayedHideRunnable)
    }

    override fun onAttachedToWindow() {
        attachedToWindow = true
        onDelayedHideTimer()
    }

    override fun onDetachedFromWindow() {
        attachedToWindow = false
        unscheduleHide()
    }

    override fun onTapOutside(confirmed: Boolean) {
        Log.d(TAG, "onTapOutside($hidingMode, $confirmed)")

        if (!confirmed) {
            // Remember the last tap time
            lastTap = now

            lastInteraction = now
        }
        
        // If the last unconfirmed tap and the start of showing are less than 100 ms apart (tap at
        // 1000, shown at 1040), a confirmed tap does not hide the view.
        val noAutoHide = abs(lastTap - showingSince) < MINIMUM_SHOWN_TIME

        if (hidingMode.forced) {
            // nothing we can do now
            return
        }

        if (!hidingMode.visible) {
            hidingMode = HidingMode.Shown
        } else if (confirmed && !noAutoHide) {
            hidingMode = HidingMode.Hidden
        }
    }

    override fun onUserInteraction() {
        Log.d(TAG, "onUserInteraction($hidingMode)")

        lastInteraction = now

        if (hidingMode.forced) {
            // nothing we can do now
            return
        }

        if (!hidingMode.visible) {
            hidingMode = HidingMode.Shown
        }
    }

    override fun onUserInteractionEnded() {
        Log.d(TAG, "onUserInteractionEnded($hidingMode)")
        lastInteraction = now

        // Counts nested started/ended pairs. Only the end of the outermost pair releases
        // ShownForced, and the timer then restarts from the lastInteraction set just above.
        if (persistentInteractions == 1) {
            persistentInteractions = 0

            if (hidingMode == HidingMode.ShownForced) {
                hidingMode = HidingMode.Shown
            }
        } else {
            --persistentInteractions
        }
    }

    override fun onUserInteractionStarted() {
        Log.d(TAG, "onUserInteractionStarted($hidingMode)")

        if (persistentInteractions == 0) {
            persistentInteractions = 1

            // HiddenForced is left in place, but the count still goes up, so the matching end call
            // stays balanced.
            if (hidingMode != HidingMode.HiddenForced) {
                hidingMode = HidingMode.ShownForced
            }
        } else {
            ++persistentInteractions
        }
    }

    companion object {
        const val DEFAULT_ANIMATION_DURATION = 350L
        const val DEFAULT_SHOW_DURATION = 5000L
        const val MINIMUM_SHOWN_TIME = 100L

        private const val TAG = "HidingHelper"
    }
}
