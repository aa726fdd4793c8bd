/*
 * Plays an MP4 with one subtitle file attached through the source builder, then checks that the
 * player lists it as the only subtitle track, keeps its flags, and renders its cues once a
 * preference points at it. The order matters: track infos are read only after the player reaches
 * READY, and cues are awaited only after the preference change.
 */
package com.drabelix.smartexoplayer

import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.tvbridge.console.RealTimeAudioTrack
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealTimeAudioTrack::class])
class SideLoadedSubtitlesTest {
    @Test
    fun sideLoadedSubtitleIsMergedAndSelectable() {
        val playback = Playback()
        val player = playback.player
        player.prepare(PlayerSourceModel.Builder().setUri(playback.url("video.mp4")).apply {
            // The flags travel with the side-loaded track, and the forced assertion below reads
            // them back from the track info.
            addSubtitles("fr", "Français", "text/vtt", playback.url("hls/subs_en.vtt"), PlayerSourceModel.SubtitlesFlags(autoSelect = true, forced = true))
        }.build())
        player.playWhenReady = true
        assertTrue(playback.runUntil { player.playbackState == Player.STATE_READY })

        val subtitles = player.trackSelector.getTrackInfos(player).filter { it.type == TrackInfo.TYPE_SUBTITLES }
        assertEquals(listOf("fr"), subtitles.map { it.language })
        assertTrue(subtitles[0].forced) // with autoSelect too, as HLS gives forced subtitles
        player.trackSelector.trackPreferences = player.trackSelector.trackPreferences.mutate()
            .setSubtitles(TrackPreference.forTrackInfo(subtitles[0])).build()
        // The only subtitle track is the attached file, so a "Hello" cue proves the text renderer
        // is fed from it after selection.
        assertTrue(playback.runUntil { player.currentCues.any { it.text.toString() == "Hello" } })
        assertTrue(player.trackSelector.getTrackInfos(player).single { it.type == TrackInfo.TYPE_SUBTITLES }.selected)
        playback.close()
    }
}
