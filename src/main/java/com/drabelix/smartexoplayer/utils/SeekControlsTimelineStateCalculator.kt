/*
 * Turns an ExoPlayer window, an optional program range and the current time into a
 * SeekControlsTimelineState. buildTimelineState picks one of four private builders: no window, a
 * non-dynamic window (VOD), or a dynamic window with or without a program range. For dynamic
 * windows, positions are mapped to wall-clock time by placing the window's default position at
 * now. timeshiftLimitMs is mutable and is read on every call.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.Timeline
import org.joda.time.DateTime
import org.joda.time.Duration

/**
 * Utility class used to prepare SeekControlsTimelineState.
 */
class SeekControlsTimelineStateCalculator(var timeshiftLimitMs: Long) {

    /**
     * Builds state where only program start/end are known (when player gives no timeline data).
     */
    private fun buildEmpty(programRange: SeekControlsProgramRange?): SeekControlsTimelineState {
        // Without a window only the program DateTimes are kept, and every Ms field stays
        // TIME_UNSET.
        return SeekControlsTimelineState(seekable = false,
                programStartDT = programRange?.programStartDT,
                programEndDT = programRange?.programEndDT)
    }

    /**
     * Builds state where no EPG is available (live program only incl. pause/timeshift).
     */
    private fun buildLive(window: Timeline.Window, now: DateTime, seekable: Boolean): SeekControlsTimelineState {
        // Example: with a duration of 3,600,000 ms and a default position of 3,000,000 ms,
        // windowStartDT is now minus 50 minutes and windowEndDT is offset from now by the
        // remaining 600,000 ms.
        return SeekControlsTimelineState(dynamic = true,
                seekable = seekable,
                windowStartDT = now.minus(window.defaultPositionMs),
                windowEndDT = now.plusExoTime(window.durationMs - window.defaultPositionMs),
                defaultDT = now,
                windowStartMs = 0L,
                windowEndMs = window.durationMs,
                defaultMs = window.defaultPositionMs)
    }

    /**
     * Builds state where live program is combined with EPG.
     */
    private fun buildLiveEpg(window: Timeline.Window, programRange: SeekControlsProgramRange,
                          now: DateTime, seekable: Boolean): SeekControlsTimelineState {
        // Program bounds become window positions relative to the default position. Example: with a
        // default of 3,000,000 ms and a program that started 1,200,000 ms before now,
        // programStartMs is 1,800,000. The values are not clamped to 0..durationMs.
        return SeekControlsTimelineState(dynamic = true,
                seekable = seekable,
                windowStartDT = now.minus(window.defaultPositionMs),
                windowEndDT = now.plusExoTime(window.durationMs - window.defaultPositionMs),
                programStartDT = programRange.programStartDT,
                programEndDT = programRange.programEndDT,
                defaultDT = now,
                windowStartMs = 0L,
                windowEndMs = window.durationMs,
                programStartMs = window.defaultPositionMs - Duration(programRange.programStartDT, now).millis,
                programEndMs = window.defaultPositionMs + Duration(now, programRange.programEndDT).millis,
                defaultMs = window.defaultPositionMs)
    }

    /**
     * Builds state for VOD (with EPG if available).
     */
    private fun buildVod(window: Timeline.Window, programRange: SeekControlsProgramRange?): SeekControlsTimelineState {
        // For VOD, the window and default DateTimes are all set to the program start when a range
        // exists and stay null otherwise. The program positions cover the whole window.
        return SeekControlsTimelineState(
                windowStartDT = programRange?.programStartDT,
                windowEndDT = programRange?.programEndDT,
                programStartDT = programRange?.programStartDT,
                programEndDT = programRange?.programEndDT,
                defaultDT = programRange?.programStartDT,
                windowStartMs = 0L,
                windowEndMs = window.durationMs,
                programStartMs = 0L,
                programEndMs = window.durationMs,
                defaultMs = window.defaultPositionMs)
    }

    /**
     * Method of building state for player's current timeline.
     */
    fun buildTimelineState(window: Timeline.Window?, programRange: SeekControlsProgramRange?, now: DateTime): SeekControlsTimelineState {
        return when {
            window == null -> buildEmpty(programRange)
            !window.isDynamic -> buildVod(window, programRange)
            else -> {
                // Example: with a timeshiftLimitMs of 60,000, a window of 45,000 ms or exactly
                // 60,000 ms is not seekable, because the comparison is strict.
                val isSeekable = window.durationMs > timeshiftLimitMs

                when (programRange) {
                    null -> buildLive(window, now, isSeekable)
                    else -> buildLiveEpg(window, programRange, now, isSeekable)
                }
            }
        }
    }
}
