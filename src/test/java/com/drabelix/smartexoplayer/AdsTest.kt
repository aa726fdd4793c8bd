/*
 * Plays real media through RealSmartPlayer with three kinds of ads and records every preparing,
 * ad-break and ad start or end callback in one shared list. A manual AdBundle places pre-, mid-
 * and post-roll breaks around the content. The IMA client-side loader and the IMA stream loader
 * are driven by static responder hooks that each test sets. tearDown clears those hooks, so they
 * cannot answer in a later test, then releases the Playback. Each test gets a fresh Playback,
 * player and event list through the property initialisers.
 */
package com.drabelix.smartexoplayer

import android.widget.FrameLayout
import com.drabelix.smartexoplayer.model.PlayerDaiModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBreak
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBundle
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdSource
import com.drabelix.tvbridge.console.RealTimeAudioTrack
import com.google.ads.interactivemedia.v3.api.AdsLoader as ImaSdkAdsLoader
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.CuePoint
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.ui.AdViewProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealTimeAudioTrack::class])
class AdsTest {
    private val playback = Playback()
    private val player = playback.player
    private val events = mutableListOf<String>()

    /**
     * The ad view provider and both listeners are attached before any test calls prepare, so the
     * first preparing event is recorded as well.
     */
    init {
        val adView = FrameLayout(RuntimeEnvironment.getApplication())
        player.adViewProvider = object : AdViewProvider {
            override fun getAdViewGroup() = adView
        }
        player.addPreparingListener(object : PreparingListener {
            // Only the last path segment of the source URI is kept, so events read like "prepare
            // video.mp4" whatever port the local server got.
            override fun onPreparing(source: PlayerSourceModel?) { events += "prepare ${source?.uri?.substringAfterLast('/')}" }
        })
        player.addAdsListener(object : AdsListener {
            override fun onAdBreakStarted(adGroupIndex: Int) { events += "break $adGroupIndex" }
            override fun onAdStarted(adGroupIndex: Int, adIndex: Int) { events += "ad $adGroupIndex/$adIndex" }
            override fun onAdEnded(adGroupIndex: Int, adIndex: Int) { events += "ad end $adGroupIndex/$adIndex" }
            override fun onAdBreakEnded(adGroupIndex: Int) { events += "break end $adGroupIndex" }
        })
    }

    @After
    fun tearDown() {
        ImaAdsLoader.responder = null
        ImaSdkAdsLoader.responder = null
        playback.close()
    }

    /**
     * Waits up to 20 seconds of wall time instead of the default 10, because the content and every
     * ad break play in real time. A timeout fails the assertion.
     */
    private fun playToEnd() {
        player.playWhenReady = true
        assertTrue(playback.runUntil(20_000) { player.playbackState == Player.STATE_ENDED })
    }

    @Test
    fun manualBundlePlaysAroundContentAndMarksPlayed() {
        val bundle = AdBundle(
            preRolls = AdBreak(sources = listOf(AdSource(playback.url("hls/v0.ts")))),
            midRolls = listOf(AdBreak(timestampMs = 1_000, sources = listOf(AdSource(playback.url("hls/en0.ts"))))),
            postRolls = AdBreak(sources = listOf(AdSource(playback.url("hls/v1.ts"))))
        )
        player.prepare(PlayerSourceModel.Builder().setUri(playback.url("video.mp4")).apply { adBundle = bundle }.build())
        playToEnd()

        // After the single preparing event, each group 0, 1 and 2 (pre, mid and post) reports its
        // break start, its one ad's start and end, then its break end. For example, group 1
        // expands to "break 1", "ad 1/0", "ad end 1/0", "break end 1".
        val expected = listOf("prepare video.mp4") + (0..2).flatMap { listOf("break $it", "ad $it/0", "ad end $it/0", "break end $it") }
        assertEquals(expected, events)
        val period = player.currentTimeline.getPeriod(0, Timeline.Period())
        // Once playback ends, every ad group of the content period is marked as played.
        assertTrue((0..2).all { period.hasPlayedAdGroup(it) })
        player.clearMediaItems() // the loader, still started, hears the empty timeline
        assertTrue(player.currentTimeline.isEmpty)
    }

    @Test
    fun imaClientSideAdsPlayBeforeContent() {
        // The responder answers the ad tag in place of a fetch. It returns one ad group at
        // position 0 holding a single ad from the local server, so the ad plays as a pre-roll.
        ImaAdsLoader.responder = ImaAdsLoader.AdTagResponder { _, adsId ->
            AdPlaybackState(adsId, 0).withAdCount(0, 1).withAdUri(0, 0, android.net.Uri.parse(playback.url("hls/v1.ts")))
        }
        player.prepare(PlayerSourceModel.Builder().setUri(playback.url("video.mp4")).apply { adUri = "http://ads.example/vast.xml" }.build())
        playToEnd()

        assertEquals(listOf("prepare video.mp4", "break 0", "ad 0/0", "ad end 0/0", "break end 0"), events)
    }

    @Test
    fun daiStreamPlaysTheStandInsStreamSeeksLandOnUnplayedBreaksAndAnErrorFallsBack() {
        val streams = mutableListOf<StreamManager>()
        // Each stream request gets a new StreamManager with a counting id that plays video.mp4
        // with one cue point from 1.0 to 1.5 seconds. The streams list keeps them, so the first
        // one can be checked for destruction.
        ImaSdkAdsLoader.responder = ImaSdkAdsLoader.StreamResponder { loader, request ->
            assertEquals("asset", request.assetKey)
            loader.answerStream(StreamManager("stream-${streams.size}", playback.url("video.mp4"), listOf(CuePoint(1.0, 1.5, false))).also { streams += it })
        }
        player.prepare(PlayerDaiModel("Live", "asset", "key", null, null))
        assertTrue(playback.runUntil { player.playbackState == Player.STATE_READY })
        player.prepare(PlayerDaiModel("Live", "asset", "key", null, null)) // a second stream ends the first
        assertTrue(streams[0].isDestroyed)
        assertTrue(playback.runUntil { player.playbackState == Player.STATE_READY })
        // Seeking to 2.5 s passes the unplayed cue point at 1 s, and the position lands on that
        // break's start. The 200 ms tolerance allows for where playback settles.
        player.seekTo(2_500)
        assertTrue(playback.runUntil { player.playbackState == Player.STATE_READY })
        assertEquals(1_000.0, player.currentPosition.toDouble(), 200.0)

        // After a plain source with no cue points, the same seek is honoured and the position
        // stays at or past 2.5 s.
        player.prepare(PlayerSourceModel(playback.url("video.mp4")))
        player.seekTo(2_500)
        assertTrue(playback.runUntil { player.playbackState == Player.STATE_READY })
        assertTrue(player.currentPosition >= 2_500)

        // When the responder answers with an error, the model's fallback URL is prepared instead.
        // The events therefore show three video.mp4 prepares (two streams and the plain source)
        // followed by audio.mp3.
        ImaSdkAdsLoader.responder = ImaSdkAdsLoader.StreamResponder { loader, _ -> loader.answerError(AdError("no stream")) }
        player.prepare(PlayerDaiModel("Vod", null, "key", "cms", "video").withFallbackUrl(playback.url("audio.mp3")))
        assertTrue(playback.runUntil { player.playbackState == Player.STATE_READY })
        assertEquals(listOf("prepare video.mp4", "prepare video.mp4", "prepare video.mp4", "prepare audio.mp3"), events)
    }
}
