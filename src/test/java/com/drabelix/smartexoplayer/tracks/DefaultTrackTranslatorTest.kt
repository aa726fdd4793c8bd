/*
 * Checks DefaultTrackTranslator with the real language provider and resource-based type names.
 * Audio is named by the language's display name, and the undetermined code "und" falls back to
 * "Default". Forced subtitles get a "(forced)" suffix, and video is named width×height, or "Auto"
 * when the size is unknown.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the library's rules, without the app
class DefaultTrackTranslatorTest {
    @Test
    fun namesComeFromLanguageSizeAndResources() {
        // Display names follow the default locale, so pinning it to US makes "fr" read "French" on
        // any machine.
        Locale.setDefault(Locale.US)
        val translator = DefaultTrackTranslator(LocaleLanguageNameProvider(), ResourceTrackTypeTranslator(RuntimeEnvironment.getApplication()))

        assertEquals("French", translator.buildAudioTrackName(Format.Builder().setLanguage("fr").build()))
        assertEquals("Default", translator.buildAudioTrackName(Format.Builder().setLanguage("und").build()))
        assertEquals("English (forced)", translator.buildSubtitlesTrackName(
            Format.Builder().setLanguage("en").setSelectionFlags(C.SELECTION_FLAG_FORCED).build()))
        assertEquals("1280×720", translator.buildVideoTrackName(Format.Builder().setWidth(1280).setHeight(720).build()))
        assertEquals("Auto", translator.buildVideoTrackName(Format.Builder().build()))
    }
}
