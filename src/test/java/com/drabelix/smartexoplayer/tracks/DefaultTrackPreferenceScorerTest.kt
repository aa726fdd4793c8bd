/*
 * Checks how DefaultTrackPreferenceScorer turns a preference and a format into a number. A
 * language or name match earns 10, the forced flag 5 and the default flag 2, so French with both
 * flags scores 17 whether it is matched by language or by name. Flags count only alongside a
 * match. A DEFAULT audio preference earns 1 plus the flag bonus, and DISABLED earns 0.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the library's rules, without the app
class DefaultTrackPreferenceScorerTest {
    /**
     * The stub names audio and subtitles by their label, so forName("Français") can match
     * frForcedDefault; "?" stands in when a label is absent.
     */
    private val translator = object : TrackTranslator {
        override fun buildVideoTrackName(format: Format) = "video"
        override fun buildAudioTrackName(format: Format) = format.label ?: "?"
        override fun buildSubtitlesTrackName(format: Format) = format.label ?: "?"
    }
    private val scorer = DefaultTrackPreferenceScorer(translator)

    @Test
    fun languageNameAndFlagsAddUpAndDisabledScoresZero() {
        val frForcedDefault = Format.Builder().setLanguage("fr").setLabel("Français")
            .setSelectionFlags(C.SELECTION_FLAG_FORCED or C.SELECTION_FLAG_DEFAULT).build()
        val en = Format.Builder().setLanguage("en").setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()

        assertEquals(10 + 5 + 2, scorer.getAudioScore(TrackPreference.forLanguage("fr"), C.FORMAT_HANDLED, frForcedDefault))
        assertEquals(10 + 5 + 2, scorer.getSubtitlesScore(TrackPreference.forName("Français"), C.FORMAT_HANDLED, frForcedDefault))
        // no match: flags alone give nothing
        assertEquals(0, scorer.getAudioScore(TrackPreference.forLanguage("fr"), C.FORMAT_HANDLED, en))
        // a default preference earns the audio base point plus the flag bonus
        assertEquals(1 + 2, scorer.getAudioScore(TrackPreference.DEFAULT, C.FORMAT_HANDLED, en))
        assertEquals(0, scorer.getSubtitlesScore(TrackPreference.DISABLED, C.FORMAT_HANDLED, frForcedDefault))
    }
}
