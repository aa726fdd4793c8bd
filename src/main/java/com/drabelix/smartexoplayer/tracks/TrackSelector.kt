/*
 * Lists a player's tracks, holds read-write track preferences, and registers listeners for
 * preference changes.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.Player

interface TrackSelector {
    fun getTrackInfos(player: Player): List<TrackInfo>

    var trackPreferences: TrackPreferences

    fun addListener(listener: TrackPreferencesListener)
    fun removeListener(listener: TrackPreferencesListener)
}
