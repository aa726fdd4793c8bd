/*
 * Drives the two seek-control calculators with hand-built timeline windows and a fixed clock.
 * SeekControlsTimelineStateCalculator turns a window and an optional program range into a timeline
 * state. SeekControlsLiveStateCalculator combines that state with player positions and a clock
 * reading. Live windows map positions onto wall-clock times, and on-demand windows map them onto
 * the program range.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Timeline
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the library's rules, without the app
class SeekControlsCalculatorsTest {
    private val now = DateTime(2026, 1, 1, 20, 0)

    /**
     * Fills Timeline.Window positionally: start times unset, always seekable, dynamic as given,
     * and default position and duration converted from milliseconds to microseconds.
     */
    private fun window(dynamic: Boolean, durationMs: Long, defaultMs: Long) = Timeline.Window().set(
        Any(), MediaItem.fromUri("http://x/live.mpd"), null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET,
        true, dynamic, null, C.msToUs(defaultMs), C.msToUs(durationMs), 0, 0, 0)

    @Test
    fun liveWindowMapsPositionsOntoTheClockAndTimeshiftDecidesSeeking() {
        val calculator = SeekControlsTimelineStateCalculator(60_000)
        // A 120 s dynamic window whose default position is 100 s. The default position is placed
        // at now, so the window runs from now − 100 s to now + 20 s.
        val timeline = calculator.buildTimelineState(window(true, 120_000, 100_000), null, now)

        assertTrue(timeline.seekable)
        assertEquals(now.minusSeconds(100), timeline.windowStartDT)
        assertEquals(now.plusSeconds(20), timeline.windowEndDT)
        // A 60 s window with the same 60_000 argument is not seekable.
        assertFalse(calculator.buildTimelineState(window(true, 60_000, 50_000), null, now).seekable)

        // 10 s after the timeline was built, live is 10 s past the default position
        val live = SeekControlsLiveStateCalculator().buildLiveState(timeline, 94_000, 110_000, C.TIME_UNSET, now.plusSeconds(10))
        assertEquals(110_000, live.liveMs)
        // Window start (now − 100 s) plus the 94 s position gives now − 6 s.
        assertEquals(now.minusSeconds(6), live.currentDT)
        assertEquals(C.TIME_UNSET, live.seekFromMs)
    }

    @Test
    fun vodWindowSpansTheProgramRange() {
        val range = SeekControlsProgramRange(now, now.plusMinutes(30))
        val timeline = SeekControlsTimelineStateCalculator(60_000).buildTimelineState(window(false, 1_800_000, 0), range, now)

        assertFalse(timeline.dynamic)
        assertTrue(timeline.hasEpg)
        assertEquals(1_800_000, timeline.programEndMs)
        val live = SeekControlsLiveStateCalculator().buildLiveState(timeline, 65_000, 70_000, 60_000, now)
        // Program start plus the 65 s position gives now + 65 s.
        assertEquals(now.plusSeconds(65), live.currentDT)
        assertEquals(C.TIME_UNSET, live.liveMs)
    }
}
