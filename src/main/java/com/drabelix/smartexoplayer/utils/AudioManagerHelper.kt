/*
 * Abstracts the music stream's volume and mute state, so the volume button can read mute, flip it
 * and be told of changes through Listener. DefaultAudioManagerHelper implements it over the system
 * audio service.
 */
package com.drabelix.smartexoplayer.utils

/**
 * Volume and mute state of the media stream, for the volume button.
 */
interface AudioManagerHelper {
    val volume: Int
    val maxVolume: Int
    var isMuted: Boolean

    /** Flips the mute state and returns the new one. */
    fun toggleMute(): Boolean

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    interface Listener {
        fun onVolumeChanged(volume: Int, muted: Boolean)
    }
}
