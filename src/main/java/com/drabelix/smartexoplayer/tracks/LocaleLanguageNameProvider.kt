/*
 * Turns a track's language code into a capitalised name for DefaultTrackTranslator, using the
 * default locale current at each call.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import java.util.Locale

/**
 * Display name of a language code in the default locale, e.g. "fr" gives "French". Unknown,
 * empty and undetermined ("und") codes give null.
 */
open class LocaleLanguageNameProvider {
    open fun getLanguageName(isoCode: String?): String? {
        if (isoCode.isNullOrBlank() || isoCode == C.LANGUAGE_UNDETERMINED) return null
        val locale = Locale.getDefault()
        // An empty display language becomes null rather than an empty name.
        return Locale.forLanguageTag(isoCode).getDisplayLanguage(locale)
            .takeUnless { it.isEmpty() }
            ?.replaceFirstChar { it.titlecase(locale) }
    }
}
