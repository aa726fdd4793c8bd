package com.drabelix.smartexoplayer.utils

import org.joda.time.DateTime

/** Contains program range used by SeekControlsTimelineStateCalculator. */
data class SeekControlsProgramRange(
        val programStartDT: DateTime,
        val programEndDT: DateTime
)
