/*
 * Checks player configuration paths end to end. A loopback HttpServer logs each request's URI and
 * headers to show an HTTP override at work. A generated dynamic DASH manifest shows where the live
 * target offset comes from. A SurfaceView's fake holder drives FullscreenHelper. The DRM error
 * texts are read from resources, and a view style's colours are read back from the view's parts.
 */
package com.drabelix.smartexoplayer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import com.drabelix.androidcore.utils.ColorImageSpecification
import com.drabelix.smartexoplayer.httpoverrides.HttpOverride
import com.drabelix.smartexoplayer.httpoverrides.HttpOverrideDataSourceFactoryProvider
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.style.SmartExoPlayerViewStyle
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView
import com.drabelix.smartexoplayer.utils.FullscreenHelper
import com.drabelix.smartexoplayer.utils.FullscreenListener
import com.drabelix.tvbridge.console.RealTimeAudioTrack
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealTimeAudioTrack::class])
class PlayerConfigurationTest {
    @get:Rule val folder = TemporaryFolder()
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun httpOverrideRewritesEveryUrlAndForcesItsHeaders() {
        val requests = CopyOnWriteArrayList<String>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange -> exchange.use {
                // Each request is logged as its URI, its X-Token header and its User-Agent header.
                // It is answered with the file of the same path under stubs/media.
                requests += "${it.requestURI} ${it.requestHeaders.getFirst("X-Token")} ${it.requestHeaders.getFirst("User-Agent")}"
                val bytes = File("stubs/media", it.requestURI.path).readBytes()
                it.sendResponseHeaders(200, bytes.size.toLong())
                it.responseBody.write(bytes)
            } }
            start()
        }
        val override = object : HttpOverride {
            // Every URI, whatever its host, is rewritten to the local server's video.mp4 with the
            // original path in the query, so the log shows which URL was rewritten.
            override fun applyUriChanges(original: Uri) = Uri.parse("http://localhost:${server.address.port}/video.mp4?from=${original.path}")
            override fun getCustomHeaders() = hashMapOf("X-Token" to "secret")
        }
        val playback = Playback(PlayerConfigurationModel.Builder().apply {
            userAgent = "TestAgent"
            httpDataSourceFactory = HttpOverrideDataSourceFactoryProvider(override)
        }.build())
        // The source's host is under the reserved .invalid domain, so reaching READY shows the
        // request went through the override.
        playback.player.prepare(PlayerSourceModel("http://cdn.invalid/movie"))
        assertTrue(playback.runUntil { playback.player.playbackState == Player.STATE_READY })
        playback.close()
        server.stop(0)

        // The first request carries the rewritten path with "/movie" in its query, the override's
        // custom header and the configured user agent. This shows that the headers and the user
        // agent are both applied.
        assertEquals("/video.mp4?from=/movie secret TestAgent", requests.first())
    }

    @Test
    fun dashLivePresentationDelayComesFromTheConfiguration() {
        // The manifest is dynamic and suggests a 20 s presentation delay. Only the manifest is
        // written, because the test reads the timeline window and no segments.
        File(folder.root, "live.mpd").writeText("""<?xml version="1.0"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="dynamic" availabilityStartTime="2020-01-01T00:00:00Z"
                 minimumUpdatePeriod="PT60S" timeShiftBufferDepth="PT60S" suggestedPresentationDelay="PT20S" minBufferTime="PT2S">
              <Period id="0" start="PT0S"><AdaptationSet mimeType="video/mp4" codecs="avc1.42c00c">
                <SegmentTemplate media="s${'$'}Number${'$'}.m4s" initialization="init.mp4" duration="2" timescale="1"/>
                <Representation id="v" bandwidth="100000" width="160" height="90"/>
              </AdaptationSet></Period>
            </MPD>""")
        // Builds a player from the given configuration serving the temporary folder and waits
        // until window 0 is no longer a placeholder. getWindow in the condition fills the window
        // object, so after the wait it holds the live configuration whose target offset is
        // returned.
        fun targetOffsetMs(configure: PlayerConfigurationModel.Builder.() -> Unit): Long {
            val playback = Playback(PlayerConfigurationModel.Builder().apply(configure).build(), folder.root)
            val window = Timeline.Window()
            playback.player.prepare(PlayerSourceModel(playback.url("live.mpd")))
            assertTrue(playback.runUntil {
                !playback.player.currentTimeline.isEmpty && !playback.player.currentTimeline.getWindow(0, window).isPlaceholder
            })
            playback.close()
            return window.liveConfiguration!!.targetOffsetMs
        }

        // With no settings the manifest's 20 s is used. With livePresentationDelayMs at 5 s and
        // the override flag set, 5 s is used instead.
        assertEquals(20_000, targetOffsetMs {})
        assertEquals(5_000, targetOffsetMs { livePresentationDelayMs = 5_000; livePresentationDelayOverrideManifest = true })
    }

    @Test
    fun fullscreenIsDetectedFromTheSurfaceSizeUnlessForced() {
        val playback = Playback()
        val surfaceView = SurfaceView(context)
        playback.player.setVideoSurfaceView(surfaceView)
        val helper = FullscreenHelper(context).apply { player = playback.player }
        val heard = mutableListOf<Boolean>()
        helper.addListener(object : FullscreenListener { override fun onFullscreenMode(expanded: Boolean) { heard += expanded } })
        val metrics = context.resources.displayMetrics
        // The fake holder reports surface size changes directly, without a layout pass, and
        // FullscreenHelper judges fullscreen from those sizes.
        val holder = shadowOf(surfaceView).fakeSurfaceHolder

        // A surface the size of the display counts as fullscreen, and half that size reports
        // false. Each idle runs the posted callbacks before the assertion.
        holder.emitSurfaceChanged(0, metrics.widthPixels, metrics.heightPixels)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(helper.isInFullscreen)
        holder.emitSurfaceChanged(0, metrics.widthPixels / 2, metrics.heightPixels / 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), heard)
        // After isInFullscreen is forced on, the listener's third value is true even though the
        // next surface is only 10x10.
        helper.isInFullscreen = true
        holder.emitSurfaceChanged(0, 10, 10)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false, true), heard)
        playback.close()
    }

    @Test
    fun drmErrorTextsComeFromResources() {
        val texts = PlayerErrorMessageResourcesSource(context)
        assertEquals("This device does not support the required DRM scheme", texts.drmUnsupportedScheme)
        // The set keeps only distinct texts, so a count of 3 means all three DRM texts differ and
        // none is blank.
        assertEquals(3, setOf(texts.drmSdkTooLow, texts.drmUnsupportedScheme, texts.drmUnknownError).count { it.isNotBlank() })
    }

    @Test
    fun viewStyleColoursTheViewsParts() {
        val view = SmartExoPlayerView(context)
        view.style = object : SmartExoPlayerViewStyle {
            override val background = ColorImageSpecification(Color.RED)
            override val overlayBackground = ColorImageSpecification(Color.GREEN)
            override val progressImage = ColorImageSpecification(Color.BLUE)
            override val shutterBackground = ColorImageSpecification(Color.YELLOW)
        }
        // Idling lets any posted styling reach the views before their drawables are read.
        shadowOf(Looper.getMainLooper()).idle()
        fun color(id: Int) = (view.findViewById<View>(id).background as ColorDrawable).color
        // The style's background, overlay and shutter colours become the ColorDrawable backgrounds
        // of the root, overlay and shutter views. progressImage is checked on the progress
        // ImageView's drawable below.
        assertEquals(listOf(Color.RED, Color.GREEN, Color.YELLOW), listOf(color(R.id.playerViewRoot), color(R.id.playerOverlay), color(R.id.playerShutter)))
        assertEquals(Color.BLUE, (view.findViewById<ImageView>(R.id.playerProgress).drawable as ColorDrawable).color)
    }
}
