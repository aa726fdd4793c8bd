/*
 * Listens to the SeekControlsHelper's live state and rewrites one text view on each change and
 * once on attach. Two instances, one for each direction, can share a helper: the sign of the
 * amount decides which of them is visible. Setting a formatter refreshes the view at once.
 */
package com.drabelix.smartexoplayer.ui

import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.SeekControlsListener
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

/**
 * Shows how far repeated seeks have jumped from where seeking began (current minus seek-from):
 * the forward view shows a positive amount, the rewind view a negative one; otherwise GONE.
 */
open class RewindForwardAmountHelper(
    private val seekControlsHelper: SeekControlsHelper,
    val view: TextView,
    val forward: Boolean
) : StandardControlsHelper, SeekControlsListener {

    override var interactionNotifier: UserInteractionNotifier? = null
    override var listener: StandardControlsListener? = null
    override var player: Player? = null

    var seekingFormatter: SeekingFormatter? = null
        set(value) {
            field = value
            updateView()
        }

    init {
        // The view stays hidden until the first update, which comes on attach.
        view.visibility = View.GONE
    }

    protected fun updateView() {
        val live = seekControlsHelper.liveState
        // For example, seek-from 20000 and current 45000 give +25000, which the forward view
        // shows; if either time is unset the amount is 0, which hides both views.
        val amount = if (live.currentMs == C.TIME_UNSET || live.seekFromMs == C.TIME_UNSET) 0L else live.currentMs - live.seekFromMs
        val formatter = seekingFormatter
        // Without a formatter nothing is shown, so the !! below never sees null.
        val shown = formatter != null && (if (forward) amount > 0 else amount < 0)
        view.visibility = if (shown) View.VISIBLE else View.GONE
        if (shown) view.text = formatter!!.format(amount)
    }

    override fun onTimelineState(timeline: SeekControlsTimelineState) {}

    override fun onLiveState(live: SeekControlsLiveState) = updateView()

    override fun onAttachedToWindow() {
        seekControlsHelper.addListener(this)
        updateView()
    }

    override fun onDetachedFromWindow() {
        seekControlsHelper.removeListener(this)
    }
}
