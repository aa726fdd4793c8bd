/*
 * Keeps a timeline state and a live state in step with an attached ExoPlayer and pushes each
 * change to registered listeners. Changes to the clock, player, program range or timeshift limit,
 * and player events relayed by EventsListener, all run updateStates, which builds the timeline
 * state first because the live state is derived from it. Timer ticks rebuild only the live state.
 * A seek gesture runs onSeekStarted, then onSeekPositionChanged, which only records the clamped
 * target while seeking, then onSeekEnded, which issues the one seek.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.C.MILLIS_PER_SECOND
import com.google.android.exoplayer2.C.TIME_END_OF_SOURCE
import com.google.android.exoplayer2.C.TIME_UNSET
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.drabelix.androidcore.utils.Log
import com.drabelix.smartexoplayer.ui.TimerHelper
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import kotlin.math.max
import kotlin.math.min

class SeekControlsHelper : TimerHelper.Listener {

    /**
     * A single listener instance lets the player setter detach exactly what it attached.
     */
    private val eventsListener = EventsListener()
    private val listeners = mutableListOf<SeekControlsListener>()

    /**
     * Scratch window filled by getWindow; the returned window is this same object and is
     * overwritten by the next call.
     */
    private val window = Timeline.Window()
    private val timelineCalculator = SeekControlsTimelineStateCalculator(DEFAULT_TIMESHIFT_MS)
    private val liveCalculator = SeekControlsLiveStateCalculator()

    var millisProvider: DateTimeUtils.MillisProvider = DateTimeUtils.SYSTEM_MILLIS_PROVIDER
        set(value) {
            // Equal values return early, so no states are rebuilt and no listeners fire.
            if (field == value) {
                return
            }
            field = value
            updateStates()
        }


    var player: Player? = null
        set(value) {
            val oldValue = field
            if (oldValue == value) {
                return
            }
            // The events listener moves from the old player to the new one before states are
            // rebuilt against it.
            oldValue?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)
            updateStates()
        }

    var programRange: SeekControlsProgramRange? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateStates()
        }

    var timelineState: SeekControlsTimelineState = SeekControlsTimelineState()
        private set(value) {
            // Listeners are notified only when the rebuilt state differs from the previous one
            // under equals.
            if (field == value) {
                return
            }
            field = value
            listeners.forEach { listener -> listener.onTimelineState(value) }
        }

    var liveState: SeekControlsLiveState = SeekControlsLiveState()
        private set(value) {
            if (field == value) {
                return
            }
            field = value
            listeners.forEach { listener -> listener.onLiveState(value) }
        }

    var timeshiftLimitMs: Long
        get() = timelineCalculator.timeshiftLimitMs
        set(value) {
            timelineCalculator.timeshiftLimitMs = value
            updateStates()
        }

    // position the current seek started from, cleared again in onSeekProcessed
    private var seekFromPosition = TIME_UNSET
    private var seekToPosition = TIME_UNSET
    private var seeking = false

    private fun getCurrentPlayerWindow(): Timeline.Window? {
        val p = player
        if (p != null) {
            val timeline = p.currentTimeline
            // An empty timeline has no window to read, so the calculator gets null.
            if (timeline.windowCount == 0) {
                return null
            }
            return timeline.getWindow(p.currentWindowIndex, window)
        }
        return null
    }

    private fun buildTimelineState(): SeekControlsTimelineState {
        val currentPlayerWindow = getCurrentPlayerWindow()
        val now = DateTime(millisProvider.millis)
        return timelineCalculator.buildTimelineState(currentPlayerWindow, programRange, now)
    }

    private fun buildLiveState(): SeekControlsLiveState {
        // While dragging, the pending target stands in for the player position, so the reported
        // current time follows the gesture.
        val position = if (seeking) seekToPosition else player?.currentPosition ?: TIME_UNSET
        val bufferredPossition = player?.bufferedPosition ?: TIME_UNSET
        val now = DateTime(millisProvider.millis)
        return liveCalculator.buildLiveState(timelineState, position, bufferredPossition, seekFromPosition, now)
    }

    protected fun updateStates() {
        timelineState = buildTimelineState()
        liveState = buildLiveState()
    }

    private fun formatPosition(position: Long): String {
        return when (position) {
            TIME_UNSET -> "TIME_UNSET"
            TIME_END_OF_SOURCE -> "TIME_END_OF_SOURCE"
            else -> "$position"
        }
    }

    fun addListener(listener: SeekControlsListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SeekControlsListener) {
        listeners.remove(listener)
    }

    fun onSeekEnded() {
        // The player seeks only once, at the end of a drag; calls without a started seek just log.
        if (seeking) {
            seeking = false
            player?.seekTo(seekToPosition)
        }
        Log.v("PlayerSeek", "onSeekEnded ${formatPosition(seekFromPosition)} =>  ${formatPosition(seekToPosition)}")
    }

    fun onSeekPositionChanged(positionMs: Long) {
        // Clamps into the window: with a window of 0 to 60000, 75000 becomes 60000 and -500
        // becomes 0.
        val adaptedPositionMs = min(timelineState.windowEndMs, max(timelineState.windowStartMs, positionMs))
        // Only the first position change of a gesture records the origin; later ones keep it.
        if (seekFromPosition == TIME_UNSET) {
            seekFromPosition = player?.currentPosition ?: TIME_UNSET
        }
        if (seeking) {
            seekToPosition = adaptedPositionMs
        } else {
            player?.seekTo(adaptedPositionMs)
        }

        Log.v("PlayerSeek", "onSeekPositionChanged ${formatPosition(seekFromPosition)} =>  ${formatPosition(adaptedPositionMs)}")
    }

    fun onSeekProcessed() {
        seekFromPosition = TIME_UNSET
        Log.v("PlayerSeek", "onSeekProcessed")
    }

    fun onSeekStarted() {
        seeking = true
        if (seekFromPosition == TIME_UNSET) {
            seekFromPosition = player?.currentPosition ?: TIME_UNSET
        }
        // Starting the target at the current position means ending without any move seeks to where
        // playback already is.
        seekToPosition = player?.currentPosition ?: TIME_UNSET


        Log.v("PlayerSeek", "onSeekStarted ${formatPosition(seekFromPosition)} => ${formatPosition(seekToPosition)}")
    }

    override fun onTimer() {
        // Timer ticks only advance live times; the timeline state is left as it is.
        liveState = buildLiveState()
    }

    private inner class EventsListener : Player.Listener {

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            updateStates()
        }

        override fun onRenderedFirstFrame() {
            this@SeekControlsHelper.onSeekProcessed()
            updateStates()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Only the ready state clears the seek origin; every state change still rebuilds both
            // states.
            if (playbackState == Player.STATE_READY) {
                this@SeekControlsHelper.onSeekProcessed()
            }
            updateStates()
        }

        override fun onPositionDiscontinuity(reason: Int) {
            updateStates()
        }
    }

    companion object {
        /**
         * 60 seconds, 60000 ms, handed to the timeline calculator as its starting timeshift limit.
         */
        const val DEFAULT_TIMESHIFT_MS = 60 * MILLIS_PER_SECOND
    }

}

/**
 * Adds an ExoPlayer offset to a date, leaving the date unchanged when the offset is TIME_UNSET or
 * TIME_END_OF_SOURCE.
 */
internal fun DateTime.plusExoTime(time: Long): DateTime {
    return if (time == TIME_UNSET || time == TIME_END_OF_SOURCE) this else plus(time)
}
