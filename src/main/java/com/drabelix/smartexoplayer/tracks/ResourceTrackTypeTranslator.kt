/*
 * Supplies each TrackTypeTranslator string from the library's string resources through the given
 * context, with nothing cached.
 */
package com.drabelix.smartexoplayer.tracks

import android.content.Context
import com.drabelix.smartexoplayer.R

/**
 * TrackTypeTranslator backed by the library's string resources, read on every call so the
 * current locale applies.
 */
open class ResourceTrackTypeTranslator(private val context: Context) : TrackTypeTranslator {
    override fun getVideoTitle(): String = context.getString(R.string.track_video_title)
    /**
     * DefaultTrackTranslator returns this when a video format has no width or no height.
     */
    override fun getDefaultVideoName(): String = context.getString(R.string.track_video_default)
    override fun getAudioTitle(): String = context.getString(R.string.track_audio_title)
    /**
     * DefaultTrackTranslator returns this when an audio track has no language name, label or id.
     */
    override fun getDefaultAudioName(): String = context.getString(R.string.track_audio_default)
    override fun getDisabledAudioName(): String = context.getString(R.string.track_audio_disabled)
    override fun getSubtitlesTitle(): String = context.getString(R.string.track_subtitles_title)
    override fun getDefaultSubtitleName(): String = context.getString(R.string.track_subtitles_default)
    override fun getDisabledSubtitleName(): String = context.getString(R.string.track_subtitles_disabled)
    /**
     * DefaultTrackTranslator appends this directly after the name, so any separating space has to
     * be part of the string itself.
     */
    override fun getForcedSubtitleSuffix(): String = context.getString(R.string.track_subtitles_forced_suffix)
}
