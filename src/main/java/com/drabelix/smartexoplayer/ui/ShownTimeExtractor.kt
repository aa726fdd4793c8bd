/*
 * Lets each time label beside the seek bar get its text, visibility and sizing from one object
 * that can be swapped.
 */
package com.drabelix.smartexoplayer.ui

import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState
import org.joda.time.DateTime

/**
 * Chooses what a time label shows: its text, whether it is visible and the text its width is
 * measured for (null means wrap content).
 */
interface ShownTimeExtractor {
    fun extract(timeline: SeekControlsTimelineState, live: SeekControlsLiveState): String?
    fun isVisible(timeline: SeekControlsTimelineState): Boolean
    /**
     * The measured text should be at least as wide as any extract result, so the label width stays
     * fixed as the text changes.
     */
    fun measure(timeline: SeekControlsTimelineState): String?

    companion object {
        /** A date and time that prints at about the widest width (two-digit hours, 8s). */
        val LARGE_DATE_TIME: DateTime = DateTime(2088, 12, 28, 22, 58, 58, 888)
    }
}
