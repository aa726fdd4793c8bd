/*
 * Builds display names for tracks from their format data, using a language name provider and a
 * type translator for the fallback strings. Audio and subtitle names share one lookup chain, and
 * only subtitles get the forced marker.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format

/**
 * Names tracks from their formats: video by size, audio and subtitles by language, then label,
 * then id, and otherwise the type translator's default name. Forced subtitles get its suffix.
 */
open class DefaultTrackTranslator(
    private val languageNames: LocaleLanguageNameProvider,
    private val typeTranslator: TrackTypeTranslator
) : TrackTranslator {
    /**
     * For example, 1920 by 1080 gives "1920×1080"; if either side is NO_VALUE, the default name is
     * used.
     */
    override fun buildVideoTrackName(format: Format): String =
        if (format.width != Format.NO_VALUE && format.height != Format.NO_VALUE) "${format.width}×${format.height}"
        else typeTranslator.getDefaultVideoName()

    override fun buildAudioTrackName(format: Format): String =
        buildLanguageName(format) ?: typeTranslator.getDefaultAudioName()

    override fun buildSubtitlesTrackName(format: Format): String {
        val name = buildLanguageName(format) ?: typeTranslator.getDefaultSubtitleName()
        // The infix and binds tighter than !=, so this tests the masked flag bits against zero.
        val forced = format.selectionFlags and C.SELECTION_FLAG_FORCED != 0
        return if (forced) name + typeTranslator.getForcedSubtitleSuffix() else name
    }

    /**
     * Each step is tried in turn; for example, language "und" with label "Commentary" gives
     * "Commentary", and a blank label falls through to the id.
     */
    private fun buildLanguageName(format: Format): String? =
        languageNames.getLanguageName(format.language)
            ?: format.label?.takeUnless { it.isBlank() }
            ?: format.id?.takeUnless { it.isBlank() }
}
