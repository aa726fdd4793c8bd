/*
 * Lets SeekbarHelper work without knowing the kind of timeline; the default implementation
 * switches between EPG, live and VOD.
 */
package com.drabelix.smartexoplayer.ui

import com.drabelix.smartexoplayer.utils.SeekControlsLiveState
import com.drabelix.smartexoplayer.utils.SeekControlsTimelineState

/**
 * Maps the seek states to a seek bar (max, progress and secondary progress, in ms from the bar's
 * start) and a bar progress back to a player position in ms.
 */
interface SeekbarPositionExtractor {
    fun max(timeline: SeekControlsTimelineState): Int
    fun progress(timeline: SeekControlsTimelineState, live: SeekControlsLiveState): Int
    fun secondaryProgress(timeline: SeekControlsTimelineState, live: SeekControlsLiveState): Int
    /**
     * SeekbarHelper converts every progress value into the position it passes to seeks and
     * listeners through this method.
     */
    fun positionMs(timeline: SeekControlsTimelineState, progress: Int): Long
}
