/*
 * Every property is a getter that creates a new specification object on each read, so nothing is
 * shared between reads or views. The class is open, and a subclass may override any single
 * property while keeping the rest.
 */
package com.drabelix.smartexoplayer.style

import android.graphics.Color
import android.graphics.Typeface
import com.drabelix.androidcore.utils.ColorImageSpecification
import com.drabelix.androidcore.utils.ColorSpecification
import com.drabelix.androidcore.utils.DefaultTypefaceSpecification
import com.drabelix.androidcore.utils.DimensionSpecification
import com.drabelix.androidcore.utils.FixedColorSpecification
import com.drabelix.androidcore.utils.FixedDimensionSpecification
import com.drabelix.androidcore.utils.ImageSpecification
import com.drabelix.androidcore.utils.ResourceImageSpecification
import com.drabelix.androidcore.utils.TypefaceSpecification
import com.drabelix.androidcore.utils.withOpacity
import com.drabelix.smartexoplayer.R

/**
 * White text on 85 % black, with off and default rows for audio and subtitles.
 */
open class DefaultTrackSelectionViewStyle : TrackSelectionStyle {
    override val background: ImageSpecification
        get() = ColorImageSpecification(FixedColorSpecification(Color.BLACK).withOpacity(.85f))
    override val isCloseVisible: Boolean get() = true
    override val titleTypeface: TypefaceSpecification get() = DefaultTypefaceSpecification("", Typeface.BOLD)
    /**
     * The title size of 20 stays above the row text size of 16 set further down.
     */
    override val titleTextSize: DimensionSpecification get() = FixedDimensionSpecification(20f)
    override val titleTextColor: ColorSpecification get() = FixedColorSpecification(Color.WHITE)

    /**
     * Audio rows leave out an off choice, while subtitles allow both an off and a default choice.
     */
    override val allowNoAudio: Boolean get() = false
    override val allowDefaultAudio: Boolean get() = true
    override val allowNoSubtitles: Boolean get() = true
    override val allowDefaultSubtitles: Boolean get() = true

    override val adapterRowHeight: DimensionSpecification get() = FixedDimensionSpecification(48f)
    override val adapterRowStartOffset: DimensionSpecification get() = FixedDimensionSpecification(16f)
    override val adapterRowTextSize: DimensionSpecification get() = FixedDimensionSpecification(16f)
    override val adapterRowTextTypeface: TypefaceSpecification get() = DefaultTypefaceSpecification("", Typeface.NORMAL)
    /**
     * The checked image comes from this module's drawable resources and is resolved by
     * ResourceImageSpecification.
     */
    override val adapterRowCheckedImage: ImageSpecification get() = ResourceImageSpecification(R.drawable.track_checked)
    /**
     * The check mark is tinted white to match the selected row text below.
     */
    override val adapterRowCheckedTint: ColorSpecification get() = FixedColorSpecification(Color.WHITE)
    /**
     * Unselected rows use light grey and the selected row white, so the current choice stands out
     * by brightness.
     */
    override val adapterRowTextColor: ColorSpecification get() = FixedColorSpecification(Color.LTGRAY)
    override val adapterRowTextColorSelected: ColorSpecification get() = FixedColorSpecification(Color.WHITE)
}
