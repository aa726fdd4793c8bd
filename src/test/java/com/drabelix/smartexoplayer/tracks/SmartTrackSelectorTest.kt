/*
 * Runs SmartTrackSelector directly against stub renderers, a fixed bandwidth estimate and a small
 * set of track groups, so preferences are checked without a player. Selections come back indexed
 * by renderer: video at 0, audio at 1 and text at 2. A null entry means that renderer plays
 * nothing.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.MimeTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the library's rules, without the app
class SmartTrackSelectorTest {
    /**
     * A renderer reports a format as handled only when the format's MIME type maps to the
     * renderer's own track type, so each group fits exactly one renderer. Tunneling is unsupported
     * and mixed-MIME adaptation is refused.
     */
    private class Renderer(private val type: Int) : RendererCapabilities {
        override fun getName() = "renderer$type"
        override fun getTrackType() = type
        override fun supportsFormat(format: Format) = RendererCapabilities.create(
            if (MimeTypes.getTrackType(format.sampleMimeType) == type) C.FORMAT_HANDLED else C.FORMAT_UNSUPPORTED_TYPE,
            RendererCapabilities.ADAPTIVE_SEAMLESS, RendererCapabilities.TUNNELING_NOT_SUPPORTED)
        override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
    }

    /**
     * A constant 1,000,000 bit/s estimate keeps adaptive selection independent of measured
     * traffic.
     */
    private val meter = object : BandwidthMeter {
        override fun getBitrateEstimate() = 1_000_000L
        override fun getTransferListener(): TransferListener? = null
        override fun addEventListener(handler: android.os.Handler, listener: BandwidthMeter.EventListener) {}
        override fun removeEventListener(listener: BandwidthMeter.EventListener) {}
    }

    private val translator = object : TrackTranslator {
        override fun buildVideoTrackName(format: Format) = "${format.height}p"
        override fun buildAudioTrackName(format: Format) = format.language ?: "?"
        override fun buildSubtitlesTrackName(format: Format) = format.language ?: "?"
    }

    /**
     * Width is height * 16 / 9 in integer math, so 360 gives 640, 720 gives 1280 and 1080 gives
     * 1920. Average and peak bitrate are set to the same value.
     */
    private fun video(bitrate: Int, height: Int) = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264)
        .setAverageBitrate(bitrate).setPeakBitrate(bitrate).setWidth(height * 16 / 9).setHeight(height).build()
    private fun audio(language: String) = Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setLanguage(language).build()
    private val subtitles = Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage("fr").build()
    private val videoGroup = TrackGroup(video(800_000, 360), video(1_500_000, 720), video(3_000_000, 1080))
    /**
     * Two single-track audio groups in different languages give the audio preference a real
     * choice. The lone French subtitle group is what DISABLED must leave unselected.
     */
    private val groups = TrackGroupArray(videoGroup, TrackGroup(audio("en")), TrackGroup(audio("fr")), TrackGroup(subtitles))
    private val renderers = arrayOf<RendererCapabilities>(Renderer(C.TRACK_TYPE_VIDEO), Renderer(C.TRACK_TYPE_AUDIO), Renderer(C.TRACK_TYPE_TEXT))

    /**
     * ExoPlayer requires init before selectTracks; here init gets an empty invalidation listener
     * and the stub meter. A new selector per call keeps preferences from carrying over between
     * tests.
     */
    private fun select(preferences: TrackPreferences) = SmartTrackSelector(AdaptiveTrackSelection.Factory(), translator).run {
        init({}, meter)
        trackPreferences = preferences
        selectTracks(renderers, groups, MediaSource.MediaPeriodId(Any()), Timeline.EMPTY)
    }

    @Test
    fun languagePreferencePicksAudioAndDisabledSubtitlesSelectNothing() {
        val result = select(TrackPreferences.DEFAULT.mutate()
            .setAudio(TrackPreference.forLanguage("fr")).setSubtitles(TrackPreference.DISABLED).build())

        assertEquals("fr", result.selections[1]!!.getFormat(0).language)
        // Both the selection and the renderer configuration are null, so the text renderer is left
        // disabled rather than given an empty selection.
        assertNull(result.selections[2])
        assertNull(result.rendererConfigurations[2])
    }

    @Test
    fun bitrateCapKeepsHigherRenditionOutOfAdaptiveSet() {
        // The cap is inclusive: at 1,500,000 it keeps the 720p rendition of exactly that bitrate
        // and drops only the 3,000,000 1080p one.
        val capped = TrackPreferences.DEFAULT.copy(video = VideoPreference.Builder().setMaxBitrate(1_500_000).build())
        val video = select(capped).selections[0]!!

        assertEquals(2, video.length())
        // Heights are sorted, so the check does not depend on the order in which the selection
        // holds its formats.
        assertEquals(listOf(360, 720), (0 until video.length()).map { video.getFormat(it).height }.sorted())
    }
}
