/*
 * Bundles playback speed with video, audio and subtitle preferences. Changes are made by copying
 * the bundle into a Builder with mutate, editing it, and calling build. A new Builder starts at
 * speed 1 with default preferences, which is exactly what DEFAULT holds.
 */
package com.drabelix.smartexoplayer.tracks

data class TrackPreferences(
    val speed: Float,
    val video: VideoPreference,
    val audio: TrackPreference,
    val subtitles: TrackPreference
) {
    fun mutate() = Builder(this)

    class Builder {
        var speed : Float
        var video: VideoPreference = VideoPreference.DEFAULT
        var audio: TrackPreference = TrackPreference.DEFAULT
        var subtitles: TrackPreference = TrackPreference.DEFAULT

        constructor() {
            speed = 1f
        }

        // Copies every field, so calling build without any edits returns an instance equal to the
        // source.
        constructor(source: TrackPreferences) {
            speed = source.speed
            video = source.video
            audio = source.audio
            subtitles = source.subtitles
        }

        fun setAudio(audio: TrackPreference): Builder = apply { this.audio = audio }
        fun setSubtitles(subtitles: TrackPreference): Builder = apply { this.subtitles = subtitles }

        fun build(): TrackPreferences {
            return TrackPreferences(speed, video, audio, subtitles)
        }
    }

    companion object {
        @JvmField val DEFAULT = Builder().build()
    }
}
