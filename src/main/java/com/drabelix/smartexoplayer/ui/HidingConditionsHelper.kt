/*
 * Watches the player and recomputes a forced hiding mode on every state change, timeline change or
 * discontinuity, and on every change to its two switches. It writes to the shared HidingHelper
 * only when it has a forced mode to apply. It remembers what it applied so it can later release
 * that mode without overriding one set elsewhere.
 */
package com.drabelix.smartexoplayer.ui

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline

/**
 * Forces the controls hidden while an ad plays (when [hideControlsInAds]) and shown while paused
 * (when [keepControlsWhenPaused]); when neither holds any more, a mode it forced goes back to Shown.
 */
open class HidingConditionsHelper(private val hidingHelper: HidingHelper) {

    var player: Player? = null
        set(value) {
            // Setting the same player again would otherwise register the listener twice; the old
            // player stops notifying before the new one starts.
            if (field == value) return
            field?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)
            update()
        }

    var hideControlsInAds: Boolean = true
        set(value) {
            field = value
            update()
        }

    var keepControlsWhenPaused: Boolean = true
        set(value) {
            field = value
            update()
        }

    private var appliedMode: HidingMode? = null
    private val eventsListener = EventsListener()

    protected fun update() {
        val p = player
        val mode = when {
            p == null -> null
            // Ads win over pause: a paused ad stays hidden when both switches are on.
            p.isPlayingAd && hideControlsInAds -> HidingMode.HiddenForced
            !p.playWhenReady && keepControlsWhenPaused -> HidingMode.ShownForced
            else -> null
        }
        if (mode != null) {
            hidingHelper.hidingMode = mode
        } else if (appliedMode != null && hidingHelper.hidingMode == appliedMode) {
            hidingHelper.hidingMode = HidingMode.Shown
        }
        appliedMode = mode
    }

    private inner class EventsListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = update()
        override fun onPositionDiscontinuity(reason: Int) = update()
        override fun onTimelineChanged(timeline: Timeline, reason: Int) = update()
    }
}
