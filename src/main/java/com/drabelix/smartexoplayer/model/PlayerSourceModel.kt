package com.drabelix.smartexoplayer.model

import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * Representation of a playback item. [build] offers a simpler way of constructing one.
 * @param uri URI of the content.
 * @param extensionOverride override the extension of the URI, can be usefull if there are identifiers like an API key or some other CDN identifier.
 */

data class PlayerSourceModel(val uri: String,
                             val extensionOverride: String?,
                             val adUri: String?,
                             val adBundle: AdBundle?,
                             val subtitles: List<SubtitlesModel>) : Serializable {

    constructor(uri: String) : this(uri, null)

    /**
     * No ads and no subtitles: adUri and adBundle are null and the list is empty.
     */
    constructor(uri: String, extensionOverride: String?) : this(uri, extensionOverride, null, null, emptyList())

    /**
     * Representation of a collection of ad breaks on a timeline.
     * @property preRolls Ad break played before the content.
     * @property midRolls Ad breaks played during the content.
     * @property postRolls Ad break played after the content.
     */
    data class AdBundle(
            val preRolls: AdBreak? = null,
            val midRolls: List<AdBreak> = listOf(),
            val postRolls: AdBreak? = null) : Serializable

    /**
     * Representation of a cue point with a specified timestamp. Each cue point can have an [AdSource] that contains information about the ad that has to be displayed/streamed.
     * @param index Index of this break, can be useful for json serialization to maintain order e.g. i = 0, first break; i = 1, second break etc.
     * @param timestampMs Timestamp in the timeline where this cue point should exist.
     * @param sources List of ads that should be played during this ad break
     */
    data class AdBreak(
            val index: Int = 0,
            val timestampMs: Long = 0,
            val sources: List<AdSource> = listOf()) : Serializable

    /**
     * Source of the ad that can be attached to a content item.
     * @param uri URI of the ad content.
     * @param extensionOverride Can be useful if one wants to override the hint that can be parsed from the uri.
     */
    data class AdSource(val uri: String, val extensionOverride: String? = null) : Serializable

    /**
     * Flags that can be set on a subtitles track.
     * @property autoSelect Whether the track may be selected automatically.
     * @property forced Whether the track is forced.
     * @property default Whether the track is the default one.
     */
    data class SubtitlesFlags(
            val autoSelect: Boolean = false,
            val forced: Boolean = false,
            val default: Boolean = false): Serializable {
        companion object {
            @JvmField
            val EMPTY = SubtitlesFlags()
        }
    }


    data class SubtitlesModel(val language: String, val name: String, val mimeType: String, val uri: String, val flags: SubtitlesFlags) : Serializable

    /**
     * Builder for the playerSourceModel class utility. Creates a playerSourceModel object which always needs to provide a stream uri. [build] is needed to finalise
     * the builder and return a valid object.
     */
    class Builder {
        /**
         * Must be set to a non-empty value before build.
         */
        var uri: String? = null
        var extensionOverride: String? = null
        var adUri: String? = null
        var adBundle: AdBundle? = null
        var subtitles: ArrayList<SubtitlesModel> = arrayListOf()

        fun setUri(uri: String?): Builder = apply { this.uri = uri }
        fun setExtensionOverride(extensionOverride: String?): Builder = apply { this.extensionOverride = extensionOverride }

        private fun checkNotEmpty(text: String?, msg: String): String {
            // Null and "" both fail; a whitespace-only uri passes. Only uri is checked, so every
            // other field may stay null or empty.
            if (text == null || text.isEmpty()) throw IllegalArgumentException(msg)
            return text
        }

        fun addSubtitles(language: String, name: String, mimeType: String, uri: String) {
            // Uses the shared all-false flags instead of creating a new instance per track.
            subtitles.add(SubtitlesModel(language, name, mimeType, uri, SubtitlesFlags.EMPTY))
        }

        fun addSubtitles(language: String, name: String, mimeType: String, uri: String, flags: SubtitlesFlags) {
            subtitles.add(SubtitlesModel(language, name, mimeType, uri, flags))
        }

        fun build(): PlayerSourceModel {
            // The builder's own subtitles list is handed to the model, not a copy, so subtitles
            // added to this builder after build also show up in the built model.
            return PlayerSourceModel(checkNotEmpty(uri, "Missing uri"), extensionOverride, adUri, adBundle, subtitles)
        }
    }

    companion object {
        /**
         * Runs block on a fresh Builder and then builds, so it throws IllegalArgumentException
         * when block leaves uri unset or empty.
         */
        inline fun build(block: Builder.() -> Unit): PlayerSourceModel = Builder().apply(block).build()
    }
}
