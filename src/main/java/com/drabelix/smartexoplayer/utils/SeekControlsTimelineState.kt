/*
 * Holds one snapshot of seek-bar timing: wall-clock DateTimes paired with millisecond positions in
 * the player window, plus dynamic and seekable flags. Fields that are not supplied stay null or
 * TIME_UNSET.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.C.TIME_UNSET
import org.joda.time.DateTime

/**
 * Describes current SeekControl state.
 */
data class SeekControlsTimelineState(
        val dynamic: Boolean = false,
        val seekable: Boolean = true,
        val windowStartDT: DateTime? = null,
        val windowEndDT: DateTime? = null,
        val programStartDT: DateTime? = null,
        val programEndDT: DateTime? = null,
        val defaultDT: DateTime? = null,
        val windowStartMs: Long = TIME_UNSET,
        val windowEndMs: Long = TIME_UNSET,
        val programStartMs: Long = TIME_UNSET,
        val programEndMs: Long = TIME_UNSET,
        val defaultMs: Long = TIME_UNSET) {

    /**
     * True only when both program bounds are set, and it is fixed at construction.
     */
    val hasEpg: Boolean = programStartDT != null && programEndDT != null

}
