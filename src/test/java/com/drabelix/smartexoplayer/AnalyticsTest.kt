/*
 * Checks two analytics hooks of RealSmartPlayer. A SmartAnalyticsListener receives both the
 * ExoPlayer events and the player's own preparing, ad-break and track-preference events, each with
 * an EventTime on the player's timeline. The test shows this by printing the current window's
 * duration with each event. The Youbora integration is checked by reading its private plugin field
 * and watching its Exoplayer2Adapter attach to a player when one is set, and stop and detach when
 * it is cleared.
 */
package com.drabelix.smartexoplayer

import android.widget.FrameLayout
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBreak
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBundle
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdSource
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.tvbridge.console.RealTimeAudioTrack
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.ui.AdViewProvider
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import com.npaw.youbora.lib6.plugin.Plugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealTimeAudioTrack::class])
class AnalyticsTest {
    @Test
    fun smartAnalyticsListenerGetsExoPlayerAndSmartEventsOnThePlayersTimeline() {
        val playback = Playback()
        val player = playback.player
        val adView = FrameLayout(RuntimeEnvironment.getApplication())
        player.adViewProvider = object : AdViewProvider { override fun getAdViewGroup() = adView }
        val events = mutableListOf<String>()
        // Turns an event's timeline into a comparable string: "empty" while no media is known,
        // otherwise the duration of the window the event refers to. For video.mp4 this is 3000ms.
        fun EventTime.duration() = if (timeline.isEmpty) "empty" else "${timeline.getWindow(windowIndex, Timeline.Window()).durationMs}ms"
        player.addAnalyticsListener(object : SmartAnalyticsListener {
            override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) { events += "state $state ${eventTime.duration()}" }
            override fun onPreparing(eventTime: EventTime, source: PlayerSourceModel?) { events += "preparing ${source?.uri?.substringAfterLast('/')}" }
            override fun onAdBreakStarted(eventTime: EventTime, adGroupIndex: Int) { events += "break $adGroupIndex ${eventTime.duration()}" }
            override fun onAdBreakEnded(eventTime: EventTime, adGroupIndex: Int) { events += "break end $adGroupIndex" }
            override fun onTrackPreferencesChanged(eventTime: EventTime, trackPreferences: TrackPreferences) {
                events += "preferences ${trackPreferences.audio} ${eventTime.duration()}"
            }
        })

        val preRoll = AdBundle(preRolls = AdBreak(sources = listOf(AdSource(playback.url("hls/v1.ts")))))
        player.prepare(PlayerSourceModel.Builder().setUri(playback.url("video.mp4")).apply { adBundle = preRoll }.build())
        player.playWhenReady = true
        // Runs until the pre-roll break has ended, then sets a French audio preference, so its
        // event comes after the ad events.
        assertTrue(playback.runUntil { "break end 0" in events })
        player.trackSelector.trackPreferences = TrackPreferences.DEFAULT.mutate().setAudio(TrackPreference.forLanguage("fr")).build()
        // Closing releases the player before the list is checked.
        playback.close()

        assertEquals("preparing video.mp4", events.first())
        assertTrue("state ${Player.STATE_READY} 3000ms" in events)
        // Dropping the state events and the first event, "preparing video.mp4", leaves the
        // ad-break events and the preference change in order. The break start already reports the
        // 3000 ms content window.
        assertEquals(listOf("break 0 3000ms", "break end 0", "preferences fr 3000ms"), events.filter { !it.startsWith("state") }.drop(1))
    }

    @Test
    fun youboraAttachesAndDetachesItsAdapter() {
        val playback = Playback()
        val youbora = YouboraIntegration(RuntimeEnvironment.getApplication())
        // plugin is private, so it is read by reflection to see which adapter the integration
        // installed on it.
        val plugin = YouboraIntegration::class.java.getDeclaredField("plugin").apply { isAccessible = true }.get(youbora) as Plugin

        youbora.player = playback.player
        val adapter = plugin.adapter as Exoplayer2Adapter
        // The adapter is handed the same ExoPlayer and bandwidth meter the smart player uses, not
        // copies, as assertSame shows.
        assertSame(playback.player.exoPlayer, adapter.player)
        assertSame(playback.player.bandwidthMeter, adapter.bandwidthMeter)
        assertTrue(adapter.isStarted)

        // Setting the player to null takes the adapter off the plugin and stops the adapter that
        // was attached.
        youbora.player = null
        assertNull(plugin.adapter)
        assertTrue(!adapter.isStarted)
        playback.close()
    }
}
