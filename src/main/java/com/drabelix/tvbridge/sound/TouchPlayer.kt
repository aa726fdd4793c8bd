/*
 * Plays a click on each touch, preferring the system key-click effect through AudioManager and
 * otherwise using a pool of MediaPlayers preloaded with the bundled click resource. init fills the
 * pool. onCompletion swaps each finished player for a freshly prepared one and releases the old
 * one, so the pool holds only ready players. audioManager is kept in the companion object, which
 * all instances share, and each construction overwrites it.
 */
package com.drabelix.tvbridge.sound

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import androidx.annotation.IntRange
import androidx.annotation.RawRes
import com.drabelix.tvbridge.R

class TouchPlayer(private val context: Context) : MediaPlayer.OnCompletionListener {
    companion object {
        /**
         * Whether app should take advantage of native sound feature of the device.
         */
        private const val USE_NATIVE_SOUND = true

        @RawRes
        private const val TOUCH_SOUND_RES = R.raw.click
        private const val MEDIA_PLAYER_LIST_SIZE = 1L
        private var audioManager: AudioManager? = null
    }


    @IntRange(from = 0, to = MEDIA_PLAYER_LIST_SIZE - 1)
    private var mediaPlayerListIterator = 0
    private var mediaPlayerList: MutableList<MediaPlayer> = ArrayList()


    private fun getAvailableMediaPlayer(): MediaPlayer? {
        // With a pool size of 1 the index is always 0, since (0 + 1) % 1 = 0.
        mediaPlayerListIterator = ++mediaPlayerListIterator % MEDIA_PLAYER_LIST_SIZE.toInt()

        if (mediaPlayerList[mediaPlayerListIterator].isPlaying) {
            // A click arriving while the current player is still playing is dropped rather than
            // restarting it.
            return null
        }

        return mediaPlayerList[mediaPlayerListIterator]
    }

    private fun getNewPlayer(): MediaPlayer {
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM)
        mediaPlayer.setOnCompletionListener(this)
        val descriptor = context.resources.openRawResourceFd(R.raw.click)
        mediaPlayer.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
        // The caller closes the descriptor, which is safe once setDataSource has returned.
        descriptor.close()
        // prepare is synchronous, so construction blocks until each pooled player has loaded.
        mediaPlayer.prepare()
        return mediaPlayer
    }

    override fun onCompletion(mp: MediaPlayer) {
        if (mediaPlayerList.contains(mp)) {
            // The replacement goes in at the same index so the pool keeps its size, and the
            // finished player is released only after it has been swapped out.
            mediaPlayerList[mediaPlayerList.indexOf(mp)] = getNewPlayer()
            mp.release()
        }
    }

    init {
        var ii: Long = 0
        while (ii < MEDIA_PLAYER_LIST_SIZE) {
            mediaPlayerList.add(getNewPlayer())
            ii++
        }

        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }


    /**
     * Plays a touch event sound.
     */
    fun play() {
        Log.d("TouchPlayer", "Touch event envoked")

        // The companion property is mutable, so it is copied to a local to allow the null check
        // and smart cast.
        val audioManager = audioManager
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK)
        } else {
            // Fall back to the bundled click sound
            getAvailableMediaPlayer()?.start()
        }
    }
}
