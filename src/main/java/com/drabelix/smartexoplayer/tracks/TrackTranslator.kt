/*
 * Builds display names for video, audio and subtitle tracks from their Format.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.Format

interface TrackTranslator {
    fun buildVideoTrackName(format: Format): String
    fun buildAudioTrackName(format: Format): String
    fun buildSubtitlesTrackName(format: Format): String
}
