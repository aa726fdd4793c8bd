/*
 * Wires a button to either a rewind or a fast-forward step, chosen once by forward. A click first
 * notifies the interaction notifier and offers the action to the listener. Only if the listener is
 * absent or declines does the helper step the position itself through the SeekControlsHelper.
 * While attached, it follows the helper's timeline state to enable or disable the button.
 */
package com.drabelix.smartexoplayer.ui

import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.SeekControlsListener
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

/**
 * A rewind or fast-forward button: a click the listener does not take seeks 10 s back or ahead.
 * It is disabled while the timeline is not seekable.
 */
open class RewindForwardButtonHelper(
    private val seekControlsHelper: SeekControlsHelper,
    val view: ImageView,
    val forward: Boolean
) : StandardControlsHelper, SeekControlsListener {

    override var interactionNotifier: UserInteractionNotifier? = null
    override var listener: StandardControlsListener? = null
    override var player: Player? = null

    var visible: Boolean = true
        set(value) {
            field = value
            updateView()
        }

    init {
        view.setOnClickListener { onClick() }
    }

    open fun onClick() {
        interactionNotifier?.onUserInteraction()
        // A null listener yields null, which is treated like false below.
        val handled = if (forward) listener?.onPlayerControlClickFastForward() else listener?.onPlayerControlClickFastRewind()
        val live = seekControlsHelper.liveState
        // This needs a known current position and a seekable timeline; for example, at 5000 ms a
        // rewind passes -5000 and a forward step passes 15000, with no clamping here.
        if (handled != true && live.currentMs != C.TIME_UNSET && seekControlsHelper.timelineState.seekable) {
            seekControlsHelper.onSeekPositionChanged(live.currentMs + if (forward) SEEK_STEP_MS else -SEEK_STEP_MS)
        }
    }

    protected fun updateView() {
        view.visibility = if (visible) View.VISIBLE else View.GONE
        // The enabled state follows seekability independently of visibility, so a hidden button
        // stays up to date.
        view.isEnabled = seekControlsHelper.timelineState.seekable
    }

    override fun onTimelineState(timeline: SeekControlsTimelineState) = updateView()

    override fun onLiveState(live: SeekControlsLiveState) {}

    override fun onAttachedToWindow() {
        seekControlsHelper.addListener(this)
        updateView()
    }

    override fun onDetachedFromWindow() {
        seekControlsHelper.removeListener(this)
    }

    companion object {
        const val SEEK_STEP_MS = 10000L
    }
}
