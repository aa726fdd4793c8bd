/*
 * Contract that turns mapped track info and the current player into a list of TrackInfo entries.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.MappingTrackSelector

interface TrackInfoExtractor {
    fun getTrackInfos(mappedTrackInfo: MappingTrackSelector.MappedTrackInfo, player: Player): List<TrackInfo>
}
