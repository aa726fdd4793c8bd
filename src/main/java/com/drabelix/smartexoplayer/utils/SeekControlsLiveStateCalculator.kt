/*
 * Turns a timeline state and raw player positions into a SeekControlsLiveState, choosing by the
 * timeline's dynamic flag. Live streams anchor dates to the window start and compute a live edge
 * from the clock; other content anchors dates to the program start and has no live edge.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.C.TIME_UNSET
import org.joda.time.DateTime
import org.joda.time.Duration

class SeekControlsLiveStateCalculator {

    private fun buildLive(
        timeline: SeekControlsTimelineState,
        currentMs: Long,
        bufferredMs: Long,
        seekFromMs: Long,
        now: DateTime
    ): SeekControlsLiveState {
        // A null window start leaves all dates null, but the millisecond values are still passed
        // through.
        val currentTime = timeline.windowStartDT?.plusExoTime(currentMs)
        val bufferedTime = timeline.windowStartDT?.plusExoTime(bufferredMs)
        // Live edge offset is the default position plus time elapsed since its date, so defaultMs
        // 50000 with defaultDT ten seconds before now gives 60000.
        val liveMs = timeline.defaultMs + Duration(timeline.defaultDT, now).millis
        val seekFromTime = timeline.windowStartDT?.plusExoTime(seekFromMs)
        return SeekControlsLiveState(
            currentDT = currentTime,
            bufferedDT = bufferedTime,
            liveDT = now,
            seekFromDT = seekFromTime,
            currentMs = currentMs,
            bufferedMs = bufferredMs,
            liveMs = liveMs,
            seekFromMs = seekFromMs
        )
    }

    private fun buildVod(
        timeline: SeekControlsTimelineState,
        currentMs: Long,
        bufferredMs: Long,
        seekFromMs: Long,
        now: DateTime
    ): SeekControlsLiveState {
        // Dates count from the program start rather than the window start; without a program start
        // they stay null.
        return SeekControlsLiveState(
            currentDT = timeline.programStartDT?.plusExoTime(currentMs),
            bufferedDT = timeline.programStartDT?.plusExoTime(bufferredMs),
            liveDT = null,
            seekFromDT = timeline.programStartDT?.plusExoTime(seekFromMs),
            currentMs = currentMs,
            bufferedMs = bufferredMs,
            liveMs = TIME_UNSET,
            seekFromMs = seekFromMs
        )
    }

    fun buildLiveState(
        timeline: SeekControlsTimelineState,
        currentMs: Long,
        bufferredMs: Long,
        seekFromMs: Long,
        now: DateTime
    ): SeekControlsLiveState {
        return when {
            timeline.dynamic -> buildLive(timeline, currentMs, bufferredMs, seekFromMs, now)
            else -> buildVod(timeline, currentMs, bufferredMs, seekFromMs, now)
        }
    }
}
