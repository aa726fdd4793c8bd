/*
 * Stand-in for a device's media parts, which Robolectric lacks (part of the console stand-in, used
 * by the tests too): decoders for the formats stubs/media serves (H.264 passes through, AAC and MP3
 * give silence of each frame's length), an AudioTrack that plays its frames in clock time, and a
 * DRM module that asks for a licence and takes it (it decrypts nothing: dash/protected is clear).
 */
package com.drabelix.tvbridge.console

import android.media.AudioTrack
import android.media.MediaDrm
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.SystemClock
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.util.ReflectionHelpers
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

object DeviceMedia {
    /** Registers the decoders; call in each test (Robolectric clears them between tests). */
    fun install() {
        decoder("video/avc", CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh) { i, o -> o.put(i) }
        audioDecoder("audio/mp4a-latm") { 1024 }
        audioDecoder("audio/mpeg") { rate -> if (rate >= 32_000) 1152 else 576 }
        MediaCodecUtil.clearDecoderInfoCache()
    }

    private fun audioDecoder(mime: String, framesPerUnit: (Int) -> Int) {
        var bytesPerUnit = 0
        decoder(mime, codec = object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) {
                if (input.hasRemaining()) output.put(ByteArray(bytesPerUnit))
                input.position(input.limit())
            }

            override fun onConfigured(format: MediaFormat, surface: android.view.Surface?, crypto: android.media.MediaCrypto?, flags: Int) {
                bytesPerUnit = framesPerUnit(format.getInteger(MediaFormat.KEY_SAMPLE_RATE)) * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2
            }
        })
    }

    private fun decoder(mime: String, vararg profiles: Int, codec: ShadowMediaCodec.CodecConfig.Codec) {
        val name = "device.decoder." + mime.substringAfter('/')
        val levels = profiles.map { CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel51 } }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            .setProfileLevels(levels.toTypedArray())
            .setColorFormats(if (profiles.isEmpty()) IntArray(0) else intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
            .build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000, codec))
    }

    private fun decoder(mime: String, vararg profiles: Int, process: (ByteBuffer, ByteBuffer) -> Unit) =
        decoder(mime, *profiles, codec = ShadowMediaCodec.CodecConfig.Codec { i, o -> process(i, o) })
}

/** Robolectric's AudioTrack plays what it is given at once; a device's plays it in time. */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedFrames = 0L
    private var startedAt = -1L

    private fun frames(): Long = playedFrames +
        if (startedAt < 0) 0 else (SystemClock.elapsedRealtime() - startedAt) * track.sampleRate / 1000

    @Implementation
    override fun getPlaybackHeadPosition(): Int = minOf(super.getPlaybackHeadPosition().toLong(), frames()).toInt()

    @Implementation
    override fun play() {
        super.play()
        startedAt = SystemClock.elapsedRealtime()
    }

    @Implementation
    protected fun pause() {
        playedFrames = getPlaybackHeadPosition().toLong()
        startedAt = -1
        Shadow.directlyOn<Any, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedFrames = 0
        if (startedAt >= 0) startedAt = SystemClock.elapsedRealtime()
    }
}

/** Robolectric has no DRM module (MediaDrm.openSession fails); a device's opens sessions and trades licences. */
@Implements(MediaDrm::class)
class DeviceDrm {
    @Implementation
    fun openSession(): ByteArray = "session".toByteArray()

    @Implementation
    fun closeSession(sessionId: ByteArray) {}

    /** The challenge is "challenge:" followed by the content's init data. */
    @Implementation
    fun getKeyRequest(scope: ByteArray, init: ByteArray?, mimeType: String?, keyType: Int, parameters: HashMap<String, String>?): MediaDrm.KeyRequest =
        ReflectionHelpers.callConstructor(MediaDrm.KeyRequest::class.java).also {
            ReflectionHelpers.setField(it, "mData", "challenge:".toByteArray() + (init ?: ByteArray(0)))
            ReflectionHelpers.setField(it, "mDefaultUrl", "")
            ReflectionHelpers.setField(it, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL)
        }

    @Implementation
    fun provideKeyResponse(scope: ByteArray, response: ByteArray): ByteArray? {
        licences.add(response)
        return null
    }

    companion object {
        /** The licences the module was given, in order. */
        val licences = CopyOnWriteArrayList<ByteArray>()
    }
}
