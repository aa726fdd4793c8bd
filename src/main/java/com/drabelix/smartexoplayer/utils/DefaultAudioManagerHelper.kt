/*
 * Implements AudioManagerHelper on the system audio service's music stream. Mute is read and
 * written through the platform mute calls from API 23 (M) on; below that, mute is read as a volume
 * of zero and written with the deprecated setStreamMute. A change made through isMuted or
 * toggleMute is followed by a callback to every registered listener, with the volume and mute
 * state read back from the system.
 */
package com.drabelix.smartexoplayer.utils

import android.content.Context
import android.media.AudioManager
import android.os.Build

/**
 * AudioManagerHelper over the system AudioManager's music stream. Changes made through this
 * helper are reported to its listeners.
 */
open class DefaultAudioManagerHelper(context: Context) : AudioManagerHelper {
    /**
     * The cast assumes the context returns the audio service; a context without it would fail
     * here, at construction.
     */
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Plain list: adding the same listener twice makes it be called twice, and remove takes out
     * only one of the entries.
     */
    private val listeners = mutableListOf<AudioManagerHelper.Listener>()

    override val volume: Int get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    override val maxVolume: Int get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /**
     * Before M, a stream at volume 0 reads as muted even if it was never muted explicitly.
     */
    override var isMuted: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) audioManager.isStreamMute(AudioManager.STREAM_MUSIC) else volume == 0
        set(value) {
            // Setting the current value changes nothing and notifies nobody.
            if (value == isMuted) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The flags argument is 0, so no system volume UI is shown when the mute changes.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, if (value) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)
            } else {
                @Suppress("DEPRECATION")
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, value)
            }
            // Iterates over a copy, so a listener may add or remove listeners during the callback.
            // The values are read back after the change rather than taken from `value`.
            listeners.toList().forEach { it.onVolumeChanged(volume, isMuted) }
        }

    override fun toggleMute(): Boolean {
        // Goes through the isMuted setter, so the same no-op check and listener notification apply
        // here.
        isMuted = !isMuted
        return isMuted
    }

    override fun addListener(listener: AudioManagerHelper.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: AudioManagerHelper.Listener) {
        listeners.remove(listener)
    }
}
