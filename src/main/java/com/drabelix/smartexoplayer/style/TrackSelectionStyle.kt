/*
 * Contract that a track selection view reads for its look and its choices; every property is
 * abstract, and only buildTrackPreference has a default, which asks TrackPreference.forTrackInfo.
 */
package com.drabelix.smartexoplayer.style

import com.drabelix.androidcore.utils.ColorSpecification
import com.drabelix.androidcore.utils.DimensionSpecification
import com.drabelix.androidcore.utils.ImageSpecification
import com.drabelix.androidcore.utils.TypefaceSpecification
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference

/**
 * Look of the track selection view and the rows it offers.
 */
interface TrackSelectionStyle {
    val background: ImageSpecification
    val isCloseVisible: Boolean
    val titleTypeface: TypefaceSpecification
    val titleTextSize: DimensionSpecification
    val titleTextColor: ColorSpecification

    /**
     * Four independent switches, a no choice and a default choice for audio and for subtitles;
     * DefaultTrackSelectionViewStyle turns on all of them except allowNoAudio.
     */
    val allowNoAudio: Boolean
    val allowDefaultAudio: Boolean
    val allowNoSubtitles: Boolean
    val allowDefaultSubtitles: Boolean

    /** The preference a picked row writes; rows match the current preference by equality. */
    fun buildTrackPreference(track: TrackInfo): TrackPreference = TrackPreference.forTrackInfo(track)

    /**
     * The row properties are separate from the title ones above, so the list and the header can be
     * styled independently.
     */
    val adapterRowHeight: DimensionSpecification
    val adapterRowStartOffset: DimensionSpecification
    val adapterRowTextSize: DimensionSpecification
    val adapterRowTextTypeface: TypefaceSpecification
    val adapterRowCheckedImage: ImageSpecification
    val adapterRowCheckedTint: ColorSpecification
    val adapterRowTextColor: ColorSpecification
    val adapterRowTextColorSelected: ColorSpecification
}
