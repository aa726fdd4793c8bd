/*
 * Keeps typed track lists for a player and a track selector, and passes their change events on to
 * registered listeners. Setting either property moves one shared inner listener from the old
 * object to the new one, then rebuilds the lists. The lists stay empty until both are set. Player
 * track changes rebuild the lists and call onTracksChanged. Preference changes reported by the
 * selector are passed on as onTrackPreferencesChanged.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.smartexoplayer.tracks.TrackPreferencesListener
import com.drabelix.smartexoplayer.tracks.TrackSelector

class TrackControlsHelper {
    var player: Player? = null
        set(value) {
            // Assigning the same player again returns here, so the shared listener is not
            // registered twice and no extra rebuild happens.
            if (field == value) return
            field?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)

            // Rebuilds at once; if the player or the selector is null, every list becomes empty.
            updateTrackInfos()
        }

    var allTracks: List<TrackInfo> = emptyList()
        private set
    var videoTracks: List<TrackInfo> = emptyList()
        private set
    var audioTracks: List<TrackInfo> = emptyList()
        private set
    var subtitleTracks: List<TrackInfo> = emptyList()
        private set

    val hasForcedSubtitles : Boolean
        get() = _hasForcedSubtitles
    private var _hasForcedSubtitles = false

    var trackSelector: TrackSelector? = null
        set(value) {
            if (field == value) return
            field?.removeListener(eventsListener)
            field = value
            value?.addListener(eventsListener)

            updateTrackInfos()
        }

    /**
     * Reads fall back to TrackPreferences.DEFAULT when no selector is set, and writes are dropped
     * in that case.
     */
    var trackPreferences: TrackPreferences
        get() = trackSelector?.trackPreferences ?: TrackPreferences.DEFAULT
        set(value) {
            trackSelector?.trackPreferences = value
        }

    private val listeners = ArrayList<TrackControlsListener>()
    private val eventsListener = EventsListener()

    fun addListener(listener: TrackControlsListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TrackControlsListener) {
        listeners.remove(listener)
    }

    /**
     * The lambda picks a candidate from the current subtitle list. If subtitles are disabled, or
     * the preference is default and no subtitle track is selected, the pick becomes the new
     * preference. A null pick keeps the preference as it was. In every other case subtitles are
     * disabled. Does nothing without a selector.
     */
    fun toggleSubtitles(selector: (List<TrackInfo>) -> TrackInfo?) {
        val trackSelector = this.trackSelector ?: return
        val trackPreferences = trackSelector.trackPreferences

        var newPreference = trackPreferences.subtitles
        val newSubtitles = selector(this.subtitleTracks)
        val currentSubtitles = this.subtitleTracks.find { it.selected }
        if (newPreference.isDisabled) {
            newSubtitles?.let { newPreference = TrackPreference.forTrackInfo(it)}
        } else {
            if (newPreference.isDefault && currentSubtitles == null) {
                newSubtitles?.let { newPreference = TrackPreference.forTrackInfo(it)}
            } else {
                // Example: a default preference while a subtitle track is selected ends up here
                // and becomes DISABLED.
                newPreference = TrackPreference.DISABLED
            }
        }

        trackSelector.trackPreferences = trackPreferences.copy(subtitles = newPreference)
    }

    private fun updateTrackInfos() {
        // Tracks are queried only when both the player and the selector are present.
        allTracks = player?.let { trackSelector?.getTrackInfos(it) } ?: emptyList()
        videoTracks = allTracks.filter { it.type == TrackInfo.TYPE_VIDEO }
        audioTracks = allTracks.filter { it.type == TrackInfo.TYPE_AUDIO }
        subtitleTracks = allTracks.filter { it.type == TrackInfo.TYPE_SUBTITLES }
        _hasForcedSubtitles  = subtitleTracks.any { it.forced }

        // Listeners run after every list and the forced flag are updated, so they read consistent
        // state.
        listeners.forEach { it.onTracksChanged(allTracks) }
    }

    private fun dispatchTrackPreferencesChanged(trackPreferences: TrackPreferences) {
        listeners.forEach { it.onTrackPreferencesChanged(trackPreferences) }
    }

    /**
     * One instance serves both roles: it is a player event listener and a preferences listener on
     * the selector.
     */
    private inner class EventsListener : Player.EventListener, TrackPreferencesListener {
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            updateTrackInfos()
        }

        override fun onTrackPreferencesChanged(trackPreferences: TrackPreferences) {
            dispatchTrackPreferencesChanged(trackPreferences)
        }
    }
}
