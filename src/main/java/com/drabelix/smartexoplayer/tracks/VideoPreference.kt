/*
 * Holds video limits on width, height, frame rate and bitrate. Changes go through a Builder
 * obtained from mutate, whose copying constructor carries over every field before build creates a
 * new instance.
 */
package com.drabelix.smartexoplayer.tracks

data class VideoPreference(
    val minWidth: Int,
    val minHeight: Int,
    val maxWidth: Int,
    val maxHeight: Int,
    val maxFrameRate: Int,
    val maxBitrate: Int
) {
    fun mutate() = Builder(this)

    class Builder {
        var minWidth = 0
        var minHeight = 0
        var maxWidth = Int.MAX_VALUE
        var maxHeight = Int.MAX_VALUE
        var maxFrameRate = Int.MAX_VALUE
        var maxBitrate = Int.MAX_VALUE

        constructor() {}

        constructor(source: VideoPreference) {
            minWidth = source.minWidth
            minHeight = source.minHeight
            maxWidth = source.maxWidth
            maxHeight = source.maxHeight
            maxFrameRate = source.maxFrameRate
            maxBitrate = source.maxBitrate
        }

        // Pins the size by making the minimum and maximum equal, so 1920 by 1080 sets both width
        // bounds to 1920 and both height bounds to 1080. Unlike setMaxBitrate, it returns Unit and
        // cannot be chained.
        fun requireResolution(width: Int, height: Int) {
            minWidth = width
            maxWidth = width
            minHeight = height
            maxHeight = height
        }

        fun setMaxBitrate(maxBitrate: Int): Builder = apply { this.maxBitrate = maxBitrate }

        fun build(): VideoPreference {
            return VideoPreference(minWidth, minHeight, maxWidth, maxHeight, maxFrameRate, maxBitrate)
        }
    }

    companion object {
        // Minimums are 0 and maximums are Int.MAX_VALUE by default
        @JvmField val DEFAULT = Builder().build()
    }
}
