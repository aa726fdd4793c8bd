package com.drabelix.smartexoplayer.utils

import android.content.Context
import com.google.android.exoplayer2.Player

/**
 * The helper keeps track of the full-screen state of video.
 *
 * There are two ways to put video in full-screen:
 * 1. Explicit, via [mode] (or [isInFullscreen]).
 * 2. Autodetection based on actual surface size.
 *
 * The autodetected state is overridden if the explicit mode is set.
 */
class FullscreenHelper(private val context: Context) {
    private var autodetected: FullscreenMode? = null
    private var explicit: FullscreenMode? = null

    var player: Player? = null
        set(value) {
            val original = field
            // Re-setting the same player is skipped so the listener is never registered twice.
            if (original == value) {
                return
            }
            original?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)
        }

    private val observers = mutableListOf<FullscreenListener>()

    private val eventsListener = EventsListener()

    // ///////////////////////////////////////////////////////////////////////
    // Full-Screen
    // ///////////////////////////////////////////////////////////////////////

    private fun setAutodetected(value: FullscreenMode?) {
        if (autodetected == value) {
            return
        }
        // Update the value while checking the current mode
        val original = mode
        autodetected = value
        dispatchChange(original, mode)
    }

    private fun dispatchChange(original: FullscreenMode, target: FullscreenMode) {
        if (original == target) {
            return
        }
        observers.forEach {
            it.onFullscreenMode(target.expanded)
        }
    }

    private fun onSurfaceSizeChanged(width: Int, height: Int) {
        // See how much screen is covered by video
        val metrics = context.resources.displayMetrics
        // Zero display metrics are raised to 1 to avoid dividing by zero.
        val screenWidth = metrics.widthPixels.coerceAtLeast(1).toFloat()
        val screenHeight = metrics.heightPixels.coerceAtLeast(1).toFloat()

        // Both sides must reach the screen size. On a 1080x1920 screen, a 1080x1920 surface is
        // full-screen with ratios 1.0, while 1080x608 is not, with a vertical ratio of about 0.32.
        if (width.toFloat() >= screenWidth && height >= screenHeight) {
            // The video occupies (at least) the whole screen
            setAutodetected(FullscreenMode.Autodetected(
                    isInFullscreen = true,
                    horizontal = width.toFloat() / screenWidth,
                    vertical = height / screenHeight))
        } else {
            // The video occupies less than the whole screen
            setAutodetected(FullscreenMode.Autodetected(
                    isInFullscreen = false,
                    horizontal = width.toFloat() / screenWidth,
                    vertical = height / screenHeight))
        }
    }

    fun addListener(listener: FullscreenListener) {
        observers.add(listener)
    }

    fun removeListener(listener: FullscreenListener) {
        observers.remove(listener)
    }

    var mode: FullscreenMode
        get() = explicit ?: autodetected ?: FullscreenMode.Undetected
        set(value) {
            val original = mode
            // A mode whose forced flag is false clears the explicit override, so the autodetected
            // state applies again.
            explicit = value.takeIf { it.forced }
            dispatchChange(original, mode)
        }

    var isInFullscreen: Boolean
        get() = mode.expanded
        set(value) {
            mode = FullscreenMode.Forced(value)
        }

    private inner class EventsListener : Player.Listener {
        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            this@FullscreenHelper.onSurfaceSizeChanged(width, height)
        }
    }
}
