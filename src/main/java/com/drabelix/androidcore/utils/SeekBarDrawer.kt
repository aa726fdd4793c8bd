/*
 * Turns two color strings into a LayerDrawable that a SeekBar can use as its progress drawable.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity

import com.drabelix.androidcore.utils.styling.TemplateColors

/**
 * Builds SeekBar progress drawables from "#RRGGBB" strings.
 */
object SeekBarDrawer {

    /**
     * A track in the second colour at low opacity, under a progress bar in the first colour that is
     * revealed from the start edge by the SeekBar's level. Corners are rounded by 2dp.
     */
    @JvmStatic
    fun getSeekbarDrawable(context: Context, progressColor: String, trackColor: String): Drawable {
        // 2dp converted to pixels; at a density of 2.0 the radius is 4px.
        val radius = 2 * context.resources.displayMetrics.density
        val track = GradientDrawable().apply {
            cornerRadius = radius
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
            // bad color fails the whole call.
            setColor(TemplateColors.lowOpacity(Color.parseColor(trackColor)))
        }
        val progress = GradientDrawable().apply {
            cornerRadius = radius
            setColor(Color.parseColor(progressColor))
        }
        // The ClipDrawable shows level/10000 of the bar's width from the start side, so a level of
        // 5000 reveals half of it.
        return LayerDrawable(arrayOf(track, ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL))).apply {
            // ProgressBar finds its layers by these ids, which lets it set the level of the
            // progress layer.
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
    }
}
