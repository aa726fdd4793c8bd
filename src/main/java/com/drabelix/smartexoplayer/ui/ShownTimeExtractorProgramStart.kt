/*
 * Shows the program start time from the timeline state, formatted with the given formatter. It
 * returns null and reports itself not visible when no start time is known.
 */
package com.drabelix.smartexoplayer.ui

import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

import org.joda.time.format.DateTimeFormatter

class ShownTimeExtractorProgramStart(
    private val timeFormatter: DateTimeFormatter
) : ShownTimeExtractor {

    override fun extract(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) : String? {
        return timeline.programStartDT?.let { timeFormatter.print(it) }
    }

    override fun isVisible(timeline: SeekControlsTimelineState) : Boolean {
        return timeline.programStartDT != null
    }

    /**
     * Ignores the timeline and formats a fixed constant, so the result never depends on the
     * current program.
     */
    override fun measure(timeline: SeekControlsTimelineState): String? {
        return timeFormatter.print(ShownTimeExtractor.LARGE_DATE_TIME)
    }
}
