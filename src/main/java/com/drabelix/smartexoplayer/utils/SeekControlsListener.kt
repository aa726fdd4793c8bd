/*
 * Receives each changed timeline and live state pushed by SeekControlsHelper.
 */
package com.drabelix.smartexoplayer.utils

interface SeekControlsListener {
    fun onTimelineState(timeline: SeekControlsTimelineState)
    fun onLiveState(live: SeekControlsLiveState)
}
