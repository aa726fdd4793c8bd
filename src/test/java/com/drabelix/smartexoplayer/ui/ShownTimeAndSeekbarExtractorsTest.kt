/*
 * Checks the default time-label and seek-bar extractors against three timelines. The first is a
 * 3,725,000 ms VOD, the second a two-minute live window ending at 20:30, and the third the same
 * window with a programme from 20:00 to 21:15. Each extractor takes a timeline state and a live
 * state and returns a label, a visibility or a bar value, so no player is involved.
 */
package com.drabelix.smartexoplayer.ui

import com.google.android.exoplayer2.C.TIME_UNSET
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ShownTimeAndSeekbarExtractorsTest {
    private val tf = ShownTimeExtractorSwitcherStatic.buildDefaultTimeFormatter()
    private val pf = ShownTimeExtractorSwitcherStatic.buildDefaultPeriodFormatter()
    private val left = ShownTimeExtractorSwitcherStatic.buildDefaultLeft(tf, pf)
    private val right = ShownTimeExtractorSwitcherStatic.buildDefaultRight(tf, pf)
    private val bar = SeekbarPositionExtractorSwitcherStatic.buildDefault()

    /**
     * 3,725,000 ms is 1 h 2 min 5 s, which the right label shows as 1:02:05.
     */
    private val vod = SeekControlsTimelineState(windowStartMs = 0, windowEndMs = 3_725_000, programStartMs = 0, programEndMs = 3_725_000)
    private val now = DateTime(2024, 5, 1, 20, 30)
    private val live = SeekControlsTimelineState(dynamic = true, windowStartDT = now.minusMinutes(2), windowEndDT = now,
        defaultDT = now, windowStartMs = 0, windowEndMs = 120_000, defaultMs = 120_000)
    /**
     * Programme offsets are relative to the window start at 20:28. 20:00 is 28 min earlier,
     * -1,680,000 ms, and 21:15 is 47 min later, 2,820,000 ms.
     */
    private val epg = live.copy(programStartDT = DateTime(2024, 5, 1, 20, 0), programEndDT = DateTime(2024, 5, 1, 21, 15),
        programStartMs = -1_680_000, programEndMs = 2_820_000)

    @Test
    fun vodShowsPositionAndDuration() {
        val state = SeekControlsLiveState(currentMs = 65_000, bufferedMs = 95_000)
        assertEquals("0:01:05", left.extract(vod, state))
        assertEquals("1:02:05", right.extract(vod, state))
        assertTrue(left.isVisible(vod) && right.isVisible(vod))
        // measure returns sample text with the same H:MM:SS shape as the formatted duration.
        assertEquals("8:88:88", right.measure(vod))
        assertEquals(3_725_000, bar.max(vod))
        assertEquals(65_000, bar.progress(vod, state))
        assertEquals(95_000, bar.secondaryProgress(vod, state))
        // For VOD, a bar position maps to the same millisecond value.
        assertEquals(75_000L, bar.positionMs(vod, 75_000))
    }

    @Test
    fun vodOfUnknownDurationHidesBothTimesAndEmptiesTheBar() {
        // A window end of TIME_UNSET means the duration is unknown.
        val unknown = SeekControlsTimelineState(windowStartMs = 0, windowEndMs = TIME_UNSET)
        assertFalse(left.isVisible(unknown) || right.isVisible(unknown))
        assertNull(right.extract(unknown, SeekControlsLiveState(currentMs = 1000)))
        assertEquals(0, bar.max(unknown))
    }

    @Test
    fun epgShowsProgramStartAndEndAndTheBarSpansTheProgram() {
        val state = SeekControlsLiveState(currentDT = now.minusSeconds(30), currentMs = 90_000, bufferedMs = 120_000)
        assertEquals("20:00", left.extract(epg, state))
        assertEquals("21:15", right.extract(epg, state))
        // The bar spans the 75 min programme, 4,500,000 ms, and progress counts from its start:
        // 90,000 + 1,680,000 = 1,770,000. A bar position converts back by adding the programme
        // start offset.
        assertEquals(4_500_000, bar.max(epg))
        assertEquals(1_770_000, bar.progress(epg, state))
        assertEquals(-1_680_000L + 100, bar.positionMs(epg, 100))
    }

    @Test
    fun liveWithoutEpgShowsThePlayingClockTimeOnly() {
        val state = SeekControlsLiveState(currentDT = now.minusSeconds(30), currentMs = 90_000)
        // Without a programme, the left label shows the wall-clock time of the playing point,
        // 20:29:30, cut to the minute. The bar spans the two-minute window.
        assertEquals("20:29", left.extract(live, state))
        assertTrue(left.isVisible(live))
        assertFalse(right.isVisible(live))
        assertEquals(120_000, bar.max(live))
        assertEquals(90_000, bar.progress(live, state))
    }
}
