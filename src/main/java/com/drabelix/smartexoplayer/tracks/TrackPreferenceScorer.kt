/*
 * Scores how well a format and its support level match an audio or subtitle preference.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.Format

interface TrackPreferenceScorer {
    fun getAudioScore(preference: TrackPreference, formatSupport: Int, format: Format): Int
    fun getSubtitlesScore(preference: TrackPreference, formatSupport: Int, format: Format): Int
}
