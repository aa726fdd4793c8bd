/*
 * Holds an optional opacity, tint with its mode, and color filter, and writes the ones that are
 * set onto a Drawable, resolving the specifications against a Context. Unset options leave the
 * drawable untouched. equals and hashCode compare all four values.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

/**
 * A holder class for a set of options that can be applied to a [Drawable].
 */
class ImageOptions {
    /**
     * Fraction from 0 to 1, scaled to a 0–255 alpha in applyTo.
     */
    var opacity: NumberSpecification? = null
    var tint: ColorSpecification? = null
    var tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP
    var colorFilter: ColorFilter? = null

    fun applyTo(context: Context, drawable: Drawable?) {
        drawable ?: return

        if (hasOpacity()) {
            // A null opacity result counts as fully opaque. The scaled value is truncated, so 0.5
            // gives 127.5 and then alpha 127.
            val alpha = (opacity?.getFloat(context) ?: 1f) * 255f
            drawable.alpha = alpha.toInt()
        }

        if (hasColorFilter()) {
            drawable.colorFilter = colorFilter
        }

        // If the tint specification resolves to no color, any existing tint list is cleared
        // instead of being left in place.
        if (hasTint()) {
            val color = tint?.getColor(context)
            if (color != null) {
                drawable.setTint(color)
                drawable.setTintMode(tintMode)
            } else {
                drawable.setTintList(null)
            }
        }
    }

    fun hasOpacity() = opacity != null

    fun hasTint() = tint != null

    fun hasColorFilter() = colorFilter != null

    override fun equals(other: Any?): Boolean {
        return other is ImageOptions && opacity == other.opacity && tint == other.tint &&
                tintMode == other.tintMode && colorFilter == other.colorFilter
    }

    override fun hashCode(): Int {
        var result = opacity?.hashCode() ?: 0
        result = result * 31 + (tint?.hashCode() ?: 0)
        result = result * 31 + tintMode.hashCode()
        result = result * 31 + (colorFilter?.hashCode() ?: 0)
        return result
    }
}
