/*
 * Describes one track for listing, holding a type label, a name, its source format and whether it
 * is selected, with common format fields copied out at construction.
 */
package com.drabelix.smartexoplayer.tracks

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format

class TrackInfo(
    val type: String,
    val name: String,
    val format: Format,
    val selected: Boolean
) {
    val language: String? = format.language
    val width: Int = format.width
    val height: Int = format.height
    val frameRate: Float = format.frameRate
    /**
     * Each flag is true when its bit is set in the format's selection flags.
     */
    val forced: Boolean = (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0
    val default: Boolean = (format.selectionFlags and C.SELECTION_FLAG_DEFAULT) != 0
    val autoSelect: Boolean = (format.selectionFlags and C.SELECTION_FLAG_AUTOSELECT) != 0

    /**
     * Equality ignores format and selected, so one track compares equal whether or not it is
     * selected. hashCode uses only type and name, which equal objects share.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is TrackInfo) {
            type == obj.type
                    && name == obj.name
                    && language == obj.language
                    && width == obj.width
                    && height == obj.height
                    && frameRate == obj.frameRate
        } else false
    }

    override fun hashCode(): Int {
        return type.hashCode() + name.hashCode()
    }

    override fun toString(): String {
        return "$type $name ($language, ${width}x$height@$frameRate)"
    }

    companion object {
        const val TYPE_VIDEO = "video"
        const val TYPE_AUDIO = "audio"
        const val TYPE_SUBTITLES = "subtitles"
        const val TYPE_CAPTIONS = "captions"
        const val TYPE_UNKNOWN = "unknown"
    }

}
