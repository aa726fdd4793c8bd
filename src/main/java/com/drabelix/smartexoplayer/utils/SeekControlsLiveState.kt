/*
 * Snapshot of playback positions as ExoPlayer millisecond offsets and matching dates; TIME_UNSET
 * and null defaults mark values that are not known.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.C.TIME_UNSET
import org.joda.time.DateTime

data class SeekControlsLiveState(
    val currentDT: DateTime? = null,
    val bufferedDT: DateTime? = null,
    val liveDT: DateTime? = null,
    val seekFromDT: DateTime? = null,
    val currentMs: Long = TIME_UNSET,
    val bufferedMs: Long = TIME_UNSET,
    val liveMs: Long = TIME_UNSET,
    val seekFromMs: Long = TIME_UNSET
)
