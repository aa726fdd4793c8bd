/*
 * Scores how well an audio or subtitle track's Format matches a saved TrackPreference, where a
 * higher score means a closer match. Name matches compare against the name TrackTranslator builds
 * for the track. Language matches compare normalized codes. A stored preference format adds one
 * point per equal field through getFormatCompareScore. Selection-flag bonuses count only once the
 * track has earned points or the preference is the default.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.util.Util

open class DefaultTrackPreferenceScorer(private val trackTranslator: TrackTranslator) : TrackPreferenceScorer {
    override fun getAudioScore(preference: TrackPreference, formatSupport: Int, format: Format): Int {
        var score = 0
        val isDefaultTrack = format.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0
        val isForcedTrack = format.selectionFlags and C.SELECTION_FLAG_FORCED != 0
        val isAutoSelectTrack = format.selectionFlags and C.SELECTION_FLAG_AUTOSELECT != 0
        // A disabled preference scores 0 for every track, before any other check runs.
        if (preference.isDisabled) return 0
        // Only audio scoring gives a default preference this base point, and that point also
        // unlocks the flag bonuses below.
        if (preference.isDefault) score += 1

        if (preference.name != null) {
            val trackName = trackTranslator.buildAudioTrackName(format)
            if (preference.name == trackName) score += 10
        }

        // Both sides are normalized, so different codes for the same language still match.
        if (preference.language != null && Util.normalizeLanguageCode(preference.language) == format.language?.let { Util.normalizeLanguageCode(it) }) {
            score += 10
        }

        if (preference.format != null) {
            score += getFormatCompareScore(preference.format!!, format)
        }

        // Flags alone never earn points. For example, a name match on a forced, default track
        // gives 10 + 5 + 2 = 17. The same track with nothing matched, under a non-default
        // preference, stays at 0.
        if (preference.isDefault || score > 0) {
            if (isForcedTrack) score += 5
            if (isDefaultTrack) score += 2
            if (isAutoSelectTrack) score += 1
        }

        return score
    }

    /**
     * Counts how many of nineteen fields are equal, giving a score from 0 to 19. Fields unset in
     * both formats also compare equal and add points, such as width and height on two audio
     * tracks.
     */
    open fun getFormatCompareScore(preferenceFormat: Format, other: Format): Int {
        var score = 0

        if (preferenceFormat.bitrate == other.bitrate) score++
        if (preferenceFormat.maxInputSize == other.maxInputSize) score++
        if (preferenceFormat.width == other.width) score++
        if (preferenceFormat.height == other.height) score++
        if (preferenceFormat.frameRate == other.frameRate) score++
        if (preferenceFormat.rotationDegrees == other.rotationDegrees) score++
        if (preferenceFormat.pixelWidthHeightRatio == other.pixelWidthHeightRatio) score++
        if (preferenceFormat.stereoMode == other.stereoMode) score++
        if (preferenceFormat.channelCount == other.channelCount) score++
        if (preferenceFormat.sampleRate == other.sampleRate) score++
        if (preferenceFormat.pcmEncoding == other.pcmEncoding) score++
        if (preferenceFormat.encoderDelay == other.encoderDelay) score++
        if (preferenceFormat.encoderPadding == other.encoderPadding) score++
        if (preferenceFormat.subsampleOffsetUs == other.subsampleOffsetUs) score++
        if (preferenceFormat.id == other.id) score++
        if (preferenceFormat.language == other.language) score++
        if (preferenceFormat.containerMimeType == other.containerMimeType) score++
        if (preferenceFormat.sampleMimeType == other.sampleMimeType) score++
        if (preferenceFormat.codecs == other.codecs) score++

        return score
    }

    /**
     * Works like getAudioScore but names the track with buildSubtitlesTrackName. It gives a
     * default preference no base point, so when nothing else matches, the score is only the flag
     * bonuses.
     */
    override fun getSubtitlesScore(preference: TrackPreference, formatSupport: Int, format: Format): Int {
        var score = 0
        val isDefaultTrack = format.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0
        val isForcedTrack = format.selectionFlags and C.SELECTION_FLAG_FORCED != 0
        val isAutoSelectTrack = format.selectionFlags and C.SELECTION_FLAG_AUTOSELECT != 0
        if (preference.isDisabled) return 0
        if (preference.name != null) {
            val trackName = trackTranslator.buildSubtitlesTrackName(format)
            if (preference.name == trackName) score += 10
        }

        if (preference.language != null && Util.normalizeLanguageCode(preference.language) == format.language?.let { Util.normalizeLanguageCode(it) }) {
            score += 10
        }

        if (preference.format != null) score += getFormatCompareScore(preference.format!!, format)

        if (preference.isDefault || score > 0) {
            if (isForcedTrack) score += 5
            if (isDefaultTrack) score += 2
            if (isAutoSelectTrack) score += 1
        }

        return score
    }
}
