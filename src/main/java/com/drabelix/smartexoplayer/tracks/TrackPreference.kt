/*
 * Describes a wanted audio or subtitle track as disabled, default, or matched by language or name.
 * The constructor is private, so instances come only from the companion constants and factories.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.Format

class TrackPreference private constructor(
    val isDisabled: Boolean,
    val isDefault: Boolean,
    val language: String?,
    val name: String?,
    val format: Format?
) {
    /**
     * Format is left out of equality, so preferences built from two tracks with the same language
     * and name compare equal even when their formats differ.
     */
    override fun equals(other: Any?): Boolean {
        val preference = other as? TrackPreference ?: return false

        return isDisabled == preference.isDisabled &&
                isDefault == preference.isDefault &&
                language == preference.language &&
                name == preference.name
    }

    override fun hashCode(): Int {
        if (isDisabled) return -1

        if (isDefault) return -2

        // Language wins over name, so a preference with language "en" and name "English" hashes as
        // "en". Equal preferences share both fields, which keeps this consistent with equals.
        val value = language ?: name

        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return when {
            isDisabled -> "Disabled"
            isDefault -> "Default"
            else -> language ?: name ?: "???"
        }
    }

    companion object {
        @JvmField val DISABLED = TrackPreference(true, false, null, null, null)
        @JvmField val DEFAULT = TrackPreference(false, true, null, null, null)

        @JvmStatic
        fun forLanguage(isoCode: String) = TrackPreference(false, false, isoCode, null, null)

        @JvmStatic
        fun forName(name: String) = TrackPreference(false, false, null, name, null)

        @JvmStatic
        fun forTrackInfo(trackInfo: TrackInfo) = TrackPreference(
            false, false, trackInfo.language, trackInfo.name, trackInfo.format
        )
    }
}
