/*
 * Plays the HLS stub through the bridge and reads the track list from the tracksChanged event. It
 * then switches audio and subtitles and checks the results through the bridge getters and the
 * player's track selector.
 */
package com.drabelix.tvbridge

import android.view.View
import com.drabelix.tvbridge.bridge.BridgeFromJavaScript
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowBuild

/** The page lists and picks audio and subtitle tracks (HLS with en/fr audio, en WebVTT). */
class TracksTest : PlayerAppTest() {
    private fun json(text: String?) = JsonParser.parseString(text).asJsonObject
    /**
     * Null for a missing key as well as for a JSON null.
     */
    private fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun audio() = page { bridgeJavaScriptToAndroid_getCurrentAudioTrack() }
    private fun subtitle() = page { bridgeJavaScriptToAndroid_getCurrentSubtitleTrack() }

    @Test
    fun listsAndSelectsTracksKeepingTheLowEndCap() {
        // Set before playback starts; with this model the 1,500,000 video bitrate cap checked
        // below must survive the audio switch.
        ShadowBuild.setModel("AFTM")
        page { bridgeJavaScriptToAndroid_SetVideoPath("""{"streamUrl":"${url("hls/master.m3u8")}"}""", "application/vnd.apple.mpegurl") }
        awaitEvent("tracksChanged")
        // The event text carries the track list after "tracks=" as a JSON array.
        val tracks = JsonParser.parseString(events.first { it.startsWith("tracksChanged") }.substringAfter("tracks="))
            .asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("audio en English", "audio fr French", "subtitles en English"),
            tracks.map { "${it.str("type")} ${it.str("language")} ${it.str("name")}" })
        assertEquals("English", json(audio()).str("name"))
        assertEquals("English", json(subtitle()).str("name"))

        // A track is picked by sending its own JSON object back; the switch lands later, hence
        // polling with until.
        page { bridgeJavaScriptToAndroid_SetAudioTrack(tracks[1].toString()) }
        until("French audio") { json(audio()).str("language") == "fr" }
        assertEquals(1_500_000, player.trackSelector.trackPreferences.video.maxBitrate)

        // "false" turns subtitles off and the getter then returns DISABLED_SUBTITLE_TRACK; an
        // empty string restores the default English track.
        page { bridgeJavaScriptToAndroid_SetTrack("false") }
        until("subtitles off") { subtitle() == BridgeFromJavaScript.DISABLED_SUBTITLE_TRACK }
        page { bridgeJavaScriptToAndroid_SetTrack("") }
        until("default subtitles") { json(subtitle()).str("language") == "en" }

        page { bridgeJavaScriptToAndroid_setNativeSubtitlesEnabled(false) }
        run(20)
        assertEquals(View.GONE, playerView.findViewById<View>(com.drabelix.smartexoplayer.R.id.playerSubtitles).visibility)
    }
}
