/*
 * Plays media from the local test server through the same bridge calls the page makes, and checks
 * what the page is told and what the screen shows. Each test drives the player with page { … } and
 * lets real time pass with run or awaitEvent. It then reads state back through the bridge or the
 * activity's views. The events list is the one the WebView shadow in PlayerAppTest fills, and a
 * test clears it whenever it needs the next events on their own.
 */
package com.drabelix.tvbridge

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.drabelix.smartexoplayer.SmartPlayer
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Play, control and lay out a video from the page. */
class PlaybackTest : PlayerAppTest() {
    /**
     * Looked up on every read, so it follows the activity's current view tree.
     */
    private val curtain get() = activity.findViewById<View>(R.id.black_curtain)

    @Test
    fun playsControlsAndEndsAVideo() {
        page { bridgeJavaScriptToAndroid_SetVideoPath(url("video.mp4"), "video/mp4") }
        awaitEvent("playing")
        // timeupdate can arrive at any moment, so it is skipped: the first other event after
        // starting must be waiting, ahead of playing.
        assertEquals("waiting", events.first { it != "timeupdate" })
        assertEquals(View.GONE, curtain.visibility)
        awaitEvent("timeupdate")
        // Whole-second total for video.mp4; the later seek to 2 leaves about one second before
        // ended.
        assertEquals(3, page { bridgeJavaScriptToAndroid_GetTotalTime() })
        assertTrue(page { bridgeJavaScriptToAndroid_IsPlaying() && bridgeJavaScriptToAndroid_IsInPlayer() })
        val before = page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() }
        // Lets 400 ms of real time pass, so the float position must have grown past the value read
        // before.
        run(400)
        assertTrue(page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() } > before)

        page { bridgeJavaScriptToAndroid_PauseVideo() }
        // The pause takes effect through the main thread, so it gets 50 ms before IsPlaying is
        // asked.
        run(50)
        assertFalse(page { bridgeJavaScriptToAndroid_IsPlaying() })
        // Cleared so the seek's own waiting is the first non-timeupdate event found below.
        events.clear()
        page { bridgeJavaScriptToAndroid_SeekTo(2) }
        awaitEvent("seeked")
        assertEquals("waiting", events.first { it != "timeupdate" })
        assertEquals(2, page { bridgeJavaScriptToAndroid_GetCurrentTime() })

        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Playback started by SetVideoPath requested no audio focus; the PlayVideo call below is
        // what requests it.
        assertNull(shadowOf(audio).lastAudioFocusRequest)
        page { bridgeJavaScriptToAndroid_PlayVideo() }
        run(20)
        assertNotNull(shadowOf(audio).lastAudioFocusRequest)
        // Ended must arrive within 5 s of resuming from second 2.
        awaitEvent("ended", 5_000)

        page { bridgeJavaScriptToAndroid_StopVideo() }
        run(50)
        // Stopping leaves the player and brings the black curtain back over the page.
        assertFalse(page { bridgeJavaScriptToAndroid_IsInPlayer() })
        assertEquals(View.VISIBLE, curtain.visibility)
    }

    @Test
    fun eachMimetypeBuildsItsSource() {
        // Neither dash/manifest nor ss/Manifest tells its type: only the mimetype does.
        for ((path, mimetype, manifest) in listOf(
            Triple("dash/manifest", "application/dash+xml", DashManifest::class.java),
            Triple("hls/master.m3u8", "application/vnd.apple.mpegurl", HlsManifest::class.java),
            Triple("ss/Manifest", "application/vnd.ms-sstr+xml", SsManifest::class.java),
            Triple("video.mp4", "video/mp4; codecs=avc1", null),
            Triple("audio.mp3", "audio/mpeg", null)
        )) {
            events.clear()
            // Null on the first pass, and previous?.isPlaying == true is then false, so that
            // pass's release check holds.
            val previous = playerView.player as SmartPlayer?
            page { bridgeJavaScriptToAndroid_SetVideoPath(url(path), mimetype) }
            awaitEvent("playing")
            // Streaming types load a manifest of the expected class, while progressive mp4 and mp3
            // have none, so null is expected. The codecs parameter after the mp4 mimetype doesn't
            // change that.
            assertEquals(path, manifest, player.exoPlayer!!.currentManifest?.javaClass)
            assertFalse(path, previous?.isPlaying == true) // the new video released the one playing
        }
    }

    @Test
    fun missingMediaGivesErrorAndStops() {
        // The path may also be a JSON object whose streamUrl holds the URL.
        page { bridgeJavaScriptToAndroid_SetVideoPath("""{"streamUrl":"${url("missing.mp4")}"}""", "video/mp4") }
        awaitEvent("error")
        assertFalse(page { bridgeJavaScriptToAndroid_IsInPlayer() })
    }

    @Test
    fun jsonWithoutStreamUrlOrNotParsingDoesNothing() {
        // Neither call should reach the player: this JSON lacks streamUrl and the next text isn't
        // JSON and has a null mimetype. After 300 ms no event has come.
        page { bridgeJavaScriptToAndroid_SetVideoPath("""{"streamType":"mp4"}""", "video/mp4") }
        page { bridgeJavaScriptToAndroid_SetVideoPath("{oops", null) }
        run(300)
        assertTrue(events.isEmpty())
        assertFalse(page { bridgeJavaScriptToAndroid_IsInPlayer() })
    }

    @Test
    fun laysOutThePlayerView() {
        // Arguments map to left margin, top margin, width and height, so 10, 20, 300, 200 gives
        // the list checked below.
        page { bridgeJavaScriptToAndroid_SetVideoLayout(10, 20, 300, 200) }
        run(20)
        var params = playerView.layoutParams as RelativeLayout.LayoutParams
        assertEquals(listOf(300, 200, 10, 20), listOf(params.width, params.height, params.leftMargin, params.topMargin))
        // Full screen drops both margins and fills the parent.
        page { bridgeJavaScriptToAndroid_FullScreenVideo() }
        run(20)
        params = playerView.layoutParams as RelativeLayout.LayoutParams
        assertEquals(listOf(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0),
            listOf(params.width, params.height, params.leftMargin, params.topMargin))
    }
}
