/*
 * Callback that receives the complete new set of track preferences after a change.
 */
package com.drabelix.smartexoplayer.tracks

interface TrackPreferencesListener {
    fun onTrackPreferencesChanged(trackPreferences: TrackPreferences)
}
