/*
 * Provides the text for the two time labels beside the seek bar. A switcher chooses, on each call,
 * among an EPG, a live and a VOD extractor by the timeline state. The builders wire program times,
 * the live wall-clock time, and the VOD position or duration into a left and a right switcher.
 * Each extractor gives the label text, its visibility and a worst-case text to measure, which
 * keeps the label width steady.
 */
package com.drabelix.smartexoplayer.ui

import com.google.android.exoplayer2.C.TIME_UNSET
import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

/**
 * Delegates to one extractor by timeline state: [epg] when a program range is known, else [live]
 * for dynamic windows and [vod] for static ones. A null choice hides the label.
 */
class ShownTimeExtractorSwitcher(
    private val epg: ShownTimeExtractor?,
    private val live: ShownTimeExtractor?,
    private val vod: ShownTimeExtractor?
) : ShownTimeExtractor {
    private fun pick(timeline: SeekControlsTimelineState) = when {
        timeline.hasEpg -> epg
        timeline.dynamic -> live
        else -> vod
    }

    override fun extract(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) = pick(timeline)?.extract(timeline, live)
    /**
     * A missing extractor makes extract and measure return null and the label invisible, as with
     * the right label on live streams.
     */
    override fun isVisible(timeline: SeekControlsTimelineState) = pick(timeline)?.isVisible(timeline) ?: false
    override fun measure(timeline: SeekControlsTimelineState) = pick(timeline)?.measure(timeline)
}

/** VOD position (or duration when [duration]) as a period, e.g. 3_725_000 ms gives "1:02:05". */
class ShownTimeExtractorPosition(
    private val periodFormatter: PeriodFormatter,
    private val duration: Boolean
) : ShownTimeExtractor {
    /**
     * Unset and negative values print nothing rather than a signed period.
     */
    private fun format(ms: Long) = if (ms == TIME_UNSET || ms < 0) null else periodFormatter.print(Period(ms))

    override fun extract(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) =
        format(if (duration) timeline.windowEndMs else live.currentMs)

    /**
     * Visibility depends only on a known window end, for both the position label and the duration
     * label.
     */
    override fun isVisible(timeline: SeekControlsTimelineState) = timeline.windowEndMs != TIME_UNSET

    /** Sized for the duration with every digit an 8, so the label does not jitter as it counts. */
    override fun measure(timeline: SeekControlsTimelineState) = format(timeline.windowEndMs)?.replace(Regex("\\d"), "8")
}

/** Wall-clock time of the playing position of a live stream. */
class ShownTimeExtractorCurrentTime(private val timeFormatter: DateTimeFormatter) : ShownTimeExtractor {
    /**
     * A null wall-clock time gives null text.
     */
    override fun extract(timeline: SeekControlsTimelineState, live: SeekControlsLiveState) = live.currentDT?.let { timeFormatter.print(it) }
    /**
     * The label is shown once the window start has a wall-clock time.
     */
    override fun isVisible(timeline: SeekControlsTimelineState) = timeline.windowStartDT != null
    /**
     * This is measured against a fixed, wide sample time that does not depend on the timeline, so
     * the width does not change as the minutes tick.
     */
    override fun measure(timeline: SeekControlsTimelineState): String? = timeFormatter.print(ShownTimeExtractor.LARGE_DATE_TIME)
}

object ShownTimeExtractorSwitcherStatic {
    /**
     * The pattern is 24-hour hours and minutes, so 7:05 in the evening prints "19:05".
     */
    @JvmStatic
    fun buildDefaultTimeFormatter(): DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")

    /**
     * Hours are unpadded, minutes and seconds use two digits because the minimum stays set for
     * seconds, and zero fields are always printed; for example, 65000 ms gives "0:01:05".
     */
    @JvmStatic
    fun buildDefaultPeriodFormatter(): PeriodFormatter = PeriodFormatterBuilder()
        .printZeroAlways()
        .appendHours().appendSeparator(":")
        .minimumPrintedDigits(2).appendMinutes().appendSeparator(":")
        .appendSeconds()
        .toFormatter()

    /** Program start (EPG), playing wall-clock time (live), position (VOD). */
    @JvmStatic
    fun buildDefaultLeft(timeFormatter: DateTimeFormatter, periodFormatter: PeriodFormatter): ShownTimeExtractor =
        ShownTimeExtractorSwitcher(
            ShownTimeExtractorProgramStart(timeFormatter),
            ShownTimeExtractorCurrentTime(timeFormatter),
            ShownTimeExtractorPosition(periodFormatter, false))

    /** Program end (EPG), nothing (live), duration (VOD). */
    @JvmStatic
    fun buildDefaultRight(timeFormatter: DateTimeFormatter, periodFormatter: PeriodFormatter): ShownTimeExtractor =
        ShownTimeExtractorSwitcher(
            ShownTimeExtractorProgramEnd(timeFormatter),
            null,
            ShownTimeExtractorPosition(periodFormatter, true))
}
