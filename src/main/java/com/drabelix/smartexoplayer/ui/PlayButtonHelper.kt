/*
 * Mirrors a player's state onto an ImageView as a play, pause or restart button, and turns clicks
 * on it into player commands. Changes to the player, to its events, to the seek-controls timeline
 * or to any image, text or `visible` setting all end in `refresh()`. `refresh()` derives a `Mode`
 * and writes it to the view through the private `effective*` properties. A click is offered first
 * to `listener`, and only if that does not return true is the player driven directly. Timeline
 * updates are received only between `onAttachedToWindow()` and `onDetachedFromWindow()`.
 */
package com.drabelix.smartexoplayer.ui

import android.view.View
import android.widget.ImageView

import com.google.android.exoplayer2.Player
import com.drabelix.androidcore.utils.ImageSpecification
import com.drabelix.androidcore.utils.ResourceImageSpecification
import com.drabelix.androidcore.utils.setImageSpecification
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.SeekControlsListener
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

open class PlayButtonHelper(
    private val seekControlsHelper : SeekControlsHelper,
    val view : ImageView
) : StandardControlsHelper {



    /**
     * Moves `eventsListener` from the old player to the new one, then refreshes; the equality
     * check stops the same player from being registered twice.
     */
    override var player: Player? = null
        set(value) {
            val oldPlayer = field
            if (oldPlayer == value) {
                return
            }
            oldPlayer?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)

            refresh()
        }
    override var listener: StandardControlsListener? = null
    override var interactionNotifier: UserInteractionNotifier? = null




    private val eventsListener = EventsListener()




    /**
     * `eventsListener` is declared above this block, so it is already constructed when it is
     * registered as the click listener.
     */
    init {
        view.setOnClickListener(eventsListener)
    }



    /**
     * Each image and description setter refreshes only on a real change; initial values are
     * assigned without running the setter.
     */
    var playImage: ImageSpecification = ResourceImageSpecification(R.drawable.ic_play_arrow_white_24dp)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refresh()
        }
    var pauseImage: ImageSpecification = ResourceImageSpecification(R.drawable.ic_pause_white_24dp)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refresh()
        }
    var restartImage: ImageSpecification = ResourceImageSpecification(R.drawable.ic_replay_white_24dp)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refresh()
        }
    var playDescription: String = view.context.resources.getString(R.string.player_controls_play)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refresh()
        }
    var pauseDescription: String = view.context.resources.getString(R.string.player_controls_pause)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refresh()
        }
    var restartDescription: String = view.context.resources.getString(R.string.player_controls_restart)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refresh()
        }






    var visible = true
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refresh()
        }







    /**
     * Order sets priority: hidden beats ended, and ended beats `playWhenReady`. With no player,
     * `playbackState` falls back to `STATE_IDLE` and `playWhenReady` to true, so the result is
     * PAUSE.
     */
    protected open fun currentMode() : Mode {
        return when {
            !visible -> Mode.HIDDEN

            player?.playbackState.let { it ?: Player.STATE_IDLE } == Player.STATE_ENDED -> Mode.RESTART

            player?.playWhenReady ?: true -> Mode.PAUSE

            else -> Mode.PLAY
        }
    }

    protected fun refresh() {
        val mode = currentMode()

        // HIDDEN takes the play image and description, but the view is gone at that point.
        effectiveImageSpecification = when (mode) {
            Mode.PLAY -> playImage
            Mode.PAUSE -> pauseImage
            Mode.RESTART -> restartImage
            else -> playImage
        }

        effectiveContentDescription = when (mode) {
            Mode.PLAY -> playDescription
            Mode.PAUSE -> pauseDescription
            Mode.RESTART -> restartDescription
            else -> playDescription
        }

        effectiveVisible = mode != Mode.HIDDEN
    }





    /**
     * The interaction is reported even when hidden.
     */
    open fun onClick() {
        interactionNotifier?.onUserInteraction()

        val mode = currentMode()

        // the listener may consume the click; otherwise the player is driven directly
        when (mode) {
            Mode.PLAY -> listener?.onPlayerControlClickPlay()
            Mode.PAUSE -> listener?.onPlayerControlClickPause()
            Mode.RESTART -> listener?.onPlayerControlClickRestart()
            // Yields false, so the fallback below runs and does nothing.
            Mode.HIDDEN -> false
        }.takeIf { it ?: false } ?: run {
            // Reached when there is no listener or it returned null or false.
            when (mode) {
                Mode.HIDDEN -> {
                }

                Mode.PLAY -> {
                    player?.playWhenReady = true
                }

                Mode.PAUSE -> {
                    player?.playWhenReady = false
                }

                Mode.RESTART -> {
                    player?.seekToDefaultPosition()
                }
            }.let { it } // used as an expression so the when must be exhaustive
        }
    }








    /**
     * Unlike the other two, this setter writes to the view without comparing first.
     */
    private var effectiveContentDescription : String?
        get() = view.getContentDescription()?.toString()

        set(value) {
            view.setContentDescription(value)
        }



    /**
     * Starts as null, so the first `refresh()` always sets an image.
     */
    private var effectiveImageSpecification : ImageSpecification? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value

            view.setImageSpecification(value)
        }

    /**
     * Starts as true, so the view's own visibility is left untouched until the mode first becomes
     * HIDDEN.
     */
    private var effectiveVisible = true
        set(value) {
            if (field == value) {
                return
            }
            field = value

            view.setVisibility(
                if (value) View.VISIBLE
                else View.GONE
            )
        }





    /**
     * Serves as the click listener, the player listener and the seek-controls listener at once.
     */
    private inner class EventsListener() : View.OnClickListener,

        Player.EventListener,

        SeekControlsListener {

        //------------------------------------------------------------------------------

        override fun onClick(view: View?) {
            this@PlayButtonHelper.onClick()
        }

        //------------------------------------------------------------------------------

        override fun onTimelineState(timeline: SeekControlsTimelineState) {
            this@PlayButtonHelper.refresh()
        }

        override fun onLiveState(live: SeekControlsLiveState) {
            // no-op
        }

        //------------------------------------------------------------------------------

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            this@PlayButtonHelper.refresh()
        }

        override fun onPositionDiscontinuity(reason: Int) {
            this@PlayButtonHelper.refresh()
        }

        //------------------------------------------------------------------------------
    }

    enum class Mode { HIDDEN, PLAY, PAUSE, RESTART }




    /**
     * Refreshes to pick up any state change made while detached.
     */
    override fun onAttachedToWindow() {
        seekControlsHelper.addListener(eventsListener)
        refresh()
    }

    /**
     * The player listener stays registered; it is removed only when `player` is changed.
     */
    override fun onDetachedFromWindow() {
        seekControlsHelper.removeListener(eventsListener)
    }
}
