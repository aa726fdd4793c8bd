/*
 * Supplies display strings for each track type: section titles, default and disabled entry names,
 * and a suffix for forced subtitles.
 */
package com.drabelix.smartexoplayer.tracks

interface TrackTypeTranslator {
    fun getVideoTitle(): String
    fun getDefaultVideoName(): String
    fun getAudioTitle(): String
    fun getDefaultAudioName(): String
    fun getDisabledAudioName(): String
    fun getSubtitlesTitle(): String
    fun getDefaultSubtitleName(): String
    fun getDisabledSubtitleName(): String
    fun getForcedSubtitleSuffix(): String
}
