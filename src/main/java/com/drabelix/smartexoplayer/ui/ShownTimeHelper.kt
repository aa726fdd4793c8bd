/*
 * Keeps a TextView in step with the seek controls' timeline and live state, using a pluggable
 * ShownTimeExtractor to decide its visibility, text and reserved width. Extractor changes and seek
 * events both go through updateView, which touches the view only when a value differs from the
 * last one applied. Seek events arrive only between attach and detach.
 */
package com.drabelix.smartexoplayer.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.drabelix.smartexoplayer.utils.SeekControlsHelper
import com.drabelix.smartexoplayer.utils.SeekControlsListener
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState
import kotlin.math.roundToInt

open class ShownTimeHelper(
    private val seekControlsHelper: SeekControlsHelper,
    val view: TextView
) : StandardControlsHelper {

    override var listener: StandardControlsListener? = null

    override var player: Player? = null

    override var interactionNotifier: UserInteractionNotifier? = null

    /**
     * Replacing the extractor re-renders at once, without waiting for the next seek event.
     */
    var shownTimeExtractor: ShownTimeExtractor? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateView()
        }

    /* Listeners */

    private inner class EventsListener : SeekControlsListener {
        override fun onTimelineState(timeline: SeekControlsTimelineState) {
            updateView()
        }

        override fun onLiveState(live: SeekControlsLiveState) {
            updateView()
        }
    }

    private val eventsListener = EventsListener()

    /* Status update */

    private var effectiveVisible: Boolean = true
    /**
     * Last values pushed to the view; comparing against them skips redundant visibility, text and
     * layout work.
     */
    private var effectiveText: String = ""
    private var effectiveMeasure: String? = null

    protected fun updateView() {
        val timelineState = seekControlsHelper.timelineState
        val liveState = seekControlsHelper.liveState

        // With no extractor the view is hidden and emptied; since effectiveVisible starts true,
        // the first such update sets GONE.
        val newVisible = shownTimeExtractor?.isVisible(timelineState) ?: false
        if (effectiveVisible != newVisible) {
            effectiveVisible = newVisible

            if (newVisible) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }

        val newText = shownTimeExtractor?.extract(timelineState, liveState) ?: ""
        if (effectiveText != newText) {
            effectiveText = newText

            view.text = newText
        }

        // Null means wrap the text, an empty string collapses the width to 0, and any other string
        // reserves the width that string would need.
        val newMeasure = shownTimeExtractor?.measure(timelineState)

        if (effectiveMeasure != newMeasure) {
            effectiveMeasure = newMeasure

            if (newMeasure == null) {
                view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (newMeasure.isEmpty()) {
                view.layoutParams.width = 0
            } else {
                view.layoutParams.width = calculateWidthFor(view, newMeasure)
            }

            // Editing layoutParams.width in place does not relayout by itself.
            view.requestLayout()
        }
    }

    /**
     * For example, 42.6 px of text with 8 px padding on each side gives 43 + 16 = 59.
     */
    private fun calculateWidthFor(view: TextView, text: String): Int {
        val textWidth = view.paint.measureText(text).roundToInt()
        return view.totalPaddingRight + view.totalPaddingLeft + textWidth
    }

    /* Lifecycle */

    override fun onAttachedToWindow() {
        seekControlsHelper.addListener(eventsListener)
    }

    override fun onDetachedFromWindow() {
        seekControlsHelper.removeListener(eventsListener)
    }
}
