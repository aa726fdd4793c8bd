/*
 * Checks that asking the player for tunneling reaches the video decoder's configuration. A fake
 * H.264 decoder is registered through Robolectric's codec shadows and records every MediaFormat it
 * is configured with. The test prepares an MP4 and waits until at least one format is recorded,
 * then inspects the first one. The decoder is installed after the Playback is built but before
 * prepare, with the decoder cache cleared so that codec lookup sees it.
 */
package com.drabelix.smartexoplayer

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.tvbridge.console.RealTimeAudioTrack
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealTimeAudioTrack::class])
class TunnelingTest {
    /** A device whose H.264 decoder plays tunneled only: it is picked only when the player asks for tunneling. */
    private fun installTunnelingDecoder(configured: MutableList<MediaFormat>) {
        val name = "device.decoder.avc.tunneled"
        // Tunneled playback is both advertised and listed as required, so the codec matches only a
        // request that asks for tunneling. Baseline and High profiles are declared at level 5.1.
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/avc"); setFeatureEnabled(CodecCapabilities.FEATURE_TunneledPlayback, true)
                setFeatureEnabled(CodecCapabilities.FEATURE_AdaptivePlayback, true) })
            .setRequiredFeatures(arrayOf(CodecCapabilities.FEATURE_TunneledPlayback))
            .setProfileLevels(arrayOf(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileHigh)
                .map { CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel51 } }.toTypedArray())
            .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
            .build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities).build())
        // The two sizes are the input and output buffer sizes. Processing copies each input buffer
        // to the output unchanged, which drives the pipeline without real decoding.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) { output.put(input) }
            override fun onConfigured(format: MediaFormat, surface: android.view.Surface?, crypto: android.media.MediaCrypto?, flags: Int) { configured += format }
        }))
        // MediaCodecUtil caches decoder queries, so a list read before this codec was added would
        // otherwise still hide it.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    @Test
    fun useTunnelingConfiguresTheVideoDecoderForTunneledPlayback() {
        val configured = mutableListOf<MediaFormat>()
        val playback = Playback(PlayerConfigurationModel.Builder().apply { useTunneling = true }.build())
        installTunnelingDecoder(configured)
        playback.player.setVideoSurface(android.view.Surface(android.graphics.SurfaceTexture(0))) // tunneled video needs a surface
        playback.player.prepare(PlayerSourceModel(playback.url("video.mp4")))
        // Only configuration is awaited, not rendering. The player is closed before the recorded
        // formats are read.
        assertTrue(playback.runUntil { configured.isNotEmpty() })
        playback.close()

        val format = configured.first()
        assertTrue(format.getFeatureEnabled(CodecCapabilities.FEATURE_TunneledPlayback))
        assertTrue(format.containsKey("audio-hw-sync")) // MediaCodec turns the audio session id into the A/V sync id
    }
}
