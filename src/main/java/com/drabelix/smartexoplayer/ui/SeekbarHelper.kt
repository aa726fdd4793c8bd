/*
 * Sits between a SeekBar and the SeekControlsHelper: state flows from the helper through the
 * position extractor into the bar, and the user's moves flow back as positions in ms. Each touch
 * session is framed by onSeekStarted and onSeekEnded on the helper, and by interaction start and
 * end on the notifier. At each step the listener is told the position and the thumb x. The helper
 * registers on attach, unregisters on detach and refreshes the bar on every timeline or live state
 * change.
 */
package com.drabelix.smartexoplayer.ui

import android.widget.SeekBar
import com.google.android.exoplayer2.Player
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.SeekControlsListener
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

/**
 * Shows the seek states on a SeekBar and turns the user's drags into seeks: a drag seeks once at
 * its end, a key step on the bar seeks at once.
 */
open class SeekbarHelper(
    private val seekControlsHelper: SeekControlsHelper,
    val seekBar: SeekBar,
    private val positionExtractor: SeekbarPositionExtractor
) : StandardControlsHelper, SeekBar.OnSeekBarChangeListener, SeekControlsListener {

    override var interactionNotifier: UserInteractionNotifier? = null
    override var listener: StandardControlsListener? = null
    override var player: Player? = null

    init {
        seekBar.setOnSeekBarChangeListener(this)
    }

    protected fun updateView() {
        val timeline = seekControlsHelper.timelineState
        val live = seekControlsHelper.liveState
        seekBar.isEnabled = timeline.seekable
        // max is set before progress because a SeekBar clamps progress to its current max; the
        // reverse order could cut a new position short.
        seekBar.max = positionExtractor.max(timeline)
        seekBar.progress = positionExtractor.progress(timeline, live)
        seekBar.secondaryProgress = positionExtractor.secondaryProgress(timeline, live)
    }

    private fun positionMs(progress: Int) = positionExtractor.positionMs(seekControlsHelper.timelineState, progress)

    /** The x of the thumb in the bar's own coordinates. */
    private fun thumbPx(progress: Int): Int {
        val track = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
        // For example, width 500, paddings 20 and 20, max 60000 and progress 15000 give 20 + 460 ×
        // 15000 / 60000 = 135. The product is taken as a Long so large max values do not overflow,
        // and max 0 puts the thumb at the left padding.
        return seekBar.paddingLeft + if (seekBar.max > 0) (track.toLong() * progress / seekBar.max).toInt() else 0
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // The interaction is marked as started before the seek starts and before the listener
        // hears of it.
        interactionNotifier?.onUserInteractionStarted()
        seekControlsHelper.onSeekStarted()
        listener?.onPlayerControlStartSeeking(positionMs(seekBar.progress), thumbPx(seekBar.progress))
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set by updateView arrives with fromUser false and is ignored, so refreshing the
        // bar never feeds back into a seek.
        if (!fromUser) return
        interactionNotifier?.onUserInteraction()
        seekControlsHelper.onSeekPositionChanged(positionMs(progress))
        listener?.onPlayerControlSeeking(positionMs(progress), thumbPx(progress))
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The seek ends before the interaction ends, the reverse of the start order.
        seekControlsHelper.onSeekEnded()
        interactionNotifier?.onUserInteractionEnded()
        listener?.onPlayerControlStopSeeking(positionMs(seekBar.progress), thumbPx(seekBar.progress))
    }

    override fun onTimelineState(timeline: SeekControlsTimelineState) = updateView()

    override fun onLiveState(live: SeekControlsLiveState) = updateView()

    override fun onAttachedToWindow() {
        seekControlsHelper.addListener(this)
        updateView()
    }

    override fun onDetachedFromWindow() {
        seekControlsHelper.removeListener(this)
    }
}
