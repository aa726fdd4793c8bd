/*
 * Turns a TextView into a live badge for dynamic streams; clicking it seeks to the live position.
 * updateEffectiveMode derives a Mode from the visible flag, the timeline and live state of
 * seekControlsHelper, and the player's playWhenReady. The effectiveMode setter then shows or hides
 * the view. EventsListener recomputes the mode on live-state, timeline and player-state changes.
 * It is registered with the player whenever one is assigned, and with seekControlsHelper only
 * between onAttachedToWindow and onDetachedFromWindow.
 */
package com.drabelix.smartexoplayer.ui

import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.drabelix.androidcore.utils.ColorSpecification
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.SeekControlsListener
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

open class LiveIndicatorHelper(
    private val seekControlsHelper: SeekControlsHelper,
    val view: TextView
) : StandardControlsHelper {

    enum class Mode {
        HIDDEN,
        VOD,
        UNSEEKABLE,
        LIVE,
        TIMESHIFT,
        PAUSED
    }

    var visible: Boolean = true
        set(value) {
            if (field == value) {
                return
            }
            field = value

            updateEffectiveMode()
        }

    override var interactionNotifier: UserInteractionNotifier? = null
    override var listener: StandardControlsListener? = null
    override var player: Player? = null
        set(value) {
            if (field == value) {
                return
            }

            // Moves the shared listener from the old player to the new one. The equality check
            // above prevents registering it twice.
            field?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)
        }

    private var effectiveIconTint: ColorSpecification? = null
    private var effectiveMode: Mode = Mode.HIDDEN
        set(value) {
            if (field == value) {
                return
            }

            // LIVE, TIMESHIFT, UNSEEKABLE and PAUSED show the badge, while HIDDEN and VOD remove
            // it; any recorded icon tint is reset on each change of mode.
            field = value

            when (value) {
                Mode.LIVE,
                Mode.TIMESHIFT,
                Mode.UNSEEKABLE,
                Mode.PAUSED -> {
                    if (!effectiveVisible) {
                        effectiveVisible = true
                        view.visibility = View.VISIBLE
                    }
                }
                else -> {
                    if (effectiveVisible) {
                        effectiveVisible = false
                        view.visibility = View.GONE
                    }
                }
            }

            // clear the icon tint
            if (effectiveIconTint != null) {
                effectiveIconTint = null
                TextViewCompat.setCompoundDrawableTintList(view, null)
            }
        }
    /**
     * Mirrors what was last written to view.visibility so a change between two shown modes leaves
     * it alone; it starts false to match the GONE set in init.
     */
    private var effectiveVisible = false

    private val eventsListener = EventsListener()

    init {
        view.setOnClickListener { seekToLive() }
        view.visibility = View.GONE
    }

    protected open fun seekToLive() {
        interactionNotifier?.onUserInteraction()
        // A listener returning true means it handled the click. Null or false falls back to
        // seeking the player to liveMs.
        val custom = listener?.onPlayerControlClickLive()
        if (custom != true) {
            player?.seekTo(seekControlsHelper.liveState.liveMs)
        }
    }

    protected fun updateEffectiveMode() {
        // Checks run in priority order: hidden flag, non-dynamic timeline, unseekable timeline,
        // then playback state and live offset.
        effectiveMode = when {
            !visible -> Mode.HIDDEN
            !seekControlsHelper.timelineState.dynamic -> {
                Mode.VOD
            }
            !seekControlsHelper.timelineState.seekable -> {
                Mode.UNSEEKABLE
            }
            else -> {
                when {
                    // With no player this is null rather than false, so the check falls through to
                    // the offset test.
                    player?.playWhenReady == false ->
                        Mode.PAUSED
                    // With liveMs 60000 and currentMs 52000, the gap of 8000 exceeds 5000 and
                    // gives TIMESHIFT; a gap of 3000, or either value unset, gives LIVE.
                    seekControlsHelper.liveState.liveMs != C.TIME_UNSET
                            &&
                            seekControlsHelper.liveState.currentMs != C.TIME_UNSET
                            &&
                            seekControlsHelper.liveState.liveMs -
                            seekControlsHelper.liveState.currentMs > timeshiftOffsetThresholdMs -> {

                        Mode.TIMESHIFT
                    }
                    else -> Mode.LIVE
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        // Updates from seekControlsHelper arrive only while attached, so the mode can go stale
        // while detached until another event arrives.
        seekControlsHelper.addListener(eventsListener)
    }

    override fun onDetachedFromWindow() {
        seekControlsHelper.removeListener(eventsListener)
    }

    companion object {
        /**
         * Gap in milliseconds between the live position and the current position beyond which
         * playback counts as time-shifted.
         */
        private const val timeshiftOffsetThresholdMs = 5000
    }

    /**
     * One instance serves both sources, and every callback simply recomputes the mode from current
     * state.
     */
    private inner class EventsListener : SeekControlsListener, Player.EventListener {
        override fun onLiveState(live: SeekControlsLiveState) {
            updateEffectiveMode()
        }

        override fun onTimelineState(timeline: SeekControlsTimelineState) {
            updateEffectiveMode()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            updateEffectiveMode()
        }
    }
}
