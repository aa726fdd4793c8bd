/*
 * Builds the seek bar mapping from small parts. A range extractor takes a start and an end from
 * the timeline state and makes a bar whose progress is ms past the start. A switcher picks one of
 * three such mappings on each call, by the same state. Each switcher method picks again, so a
 * state change between calls can move the bar to a different range.
 */
package com.drabelix.smartexoplayer.ui

import com.google.android.exoplayer2.C.TIME_UNSET
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

/**
 * A bar spanning [startMs]..[endMs] of the player's positions; unknown bounds give an empty bar.
 * For example 0..60000 with the position at 15000 gives max 60000 and progress 15000.
 */
class SeekbarPositionExtractorRange(
    private val startMs: (SeekControlsTimelineState) -> Long,
    private val endMs: (SeekControlsTimelineState) -> Long
) : SeekbarPositionExtractor {
    private fun offset(timeline: SeekControlsTimelineState, ms: Long): Int {
        val start = startMs(timeline)
        if (ms == TIME_UNSET || start == TIME_UNSET) return 0
        // Positions outside the range pin to the bar's ends; for example, start 1000, end 61000
        // and position 500 give 0, while position 70000 gives 60000. An unset position or start
        // gives 0.
        return (ms - start).coerceIn(0L, max(timeline).toLong()).toInt()
    }

    override fun max(timeline: SeekControlsTimelineState): Int {
        val start = startMs(timeline)
        val end = endMs(timeline)
        if (start == TIME_UNSET || end == TIME_UNSET) return 0
        // A span beyond Int range is cut to Int.MAX_VALUE, and an end before the start gives 0.
        return (end - start).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
    }

    override fun progress(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) = offset(timeline, live.currentMs)
    override fun secondaryProgress(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) = offset(timeline, live.bufferedMs)
    /**
     * This is the inverse of offset: start 1000 and progress 15000 give 16000, and an unset start
     * stays TIME_UNSET.
     */
    override fun positionMs(timeline: SeekControlsTimelineState, progress: Int) =
        startMs(timeline).let { if (it == TIME_UNSET) TIME_UNSET else it + progress }
}

/** Delegates by state: [epg] when a program range is known, else [live] or [vod]. */
class SeekbarPositionExtractorSwitcher(
    private val epg: SeekbarPositionExtractor,
    private val live: SeekbarPositionExtractor,
    private val vod: SeekbarPositionExtractor
) : SeekbarPositionExtractor {
    /**
     * A known EPG range takes precedence even on a dynamic window.
     */
    private fun pick(timeline: SeekControlsTimelineState) = when {
        timeline.hasEpg -> epg
        timeline.dynamic -> live
        else -> vod
    }

    override fun max(timeline: SeekControlsTimelineState) = pick(timeline).max(timeline)
    override fun progress(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) = pick(timeline).progress(timeline, live)
    override fun secondaryProgress(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) = pick(timeline).secondaryProgress(timeline, live)
    override fun positionMs(timeline: SeekControlsTimelineState, progress: Int) = pick(timeline).positionMs(timeline, progress)
}

/**
 * Live and VOD use the same window range and differ only in the switcher slot they fill.
 */
object SeekbarPositionExtractorSwitcherStatic {
    /** EPG: program start..end; live: the window; VOD: 0..duration. */
    @JvmStatic
    fun buildDefault(): SeekbarPositionExtractor = SeekbarPositionExtractorSwitcher(
        SeekbarPositionExtractorRange({ it.programStartMs }, { it.programEndMs }),
        SeekbarPositionExtractorRange({ it.windowStartMs }, { it.windowEndMs }),
        SeekbarPositionExtractorRange({ it.windowStartMs }, { it.windowEndMs }))
}
