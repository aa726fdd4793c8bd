/*
 * Callbacks from TrackControlsHelper: the selector's preference changes, and the full track list
 * after each rebuild.
 */
package com.drabelix.smartexoplayer.utils

import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreferences

interface TrackControlsListener {
    fun onTrackPreferencesChanged(trackPreferences: TrackPreferences)
    fun onTracksChanged(tracks: List<TrackInfo>)
}
