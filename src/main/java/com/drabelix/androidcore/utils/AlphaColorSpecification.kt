/*
 * Wraps a color specification and replaces its alpha with one taken from an opacity specification,
 * for single colors and for color state lists. Opacity is multiplied by 0xFF and rounded, so 0.5
 * becomes 127.5 and then 128. The nullable getters return null if either the color or the opacity
 * is missing. requireColor instead resolves both through their require variants.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.content.res.ColorStateList

import androidx.core.graphics.ColorUtils

import kotlin.math.roundToInt

class AlphaColorSpecification(val source: ColorSpecification, val opacity: NumberSpecification) :
    ColorSpecification() {

    override fun equals(other: Any?): Boolean {
        return other is AlphaColorSpecification && source == other.source && opacity == other.opacity
    }

    /**
     * Opacity is expected in 0..1; values outside that range give an alpha outside 0..255.
     */
    override fun getColor(context: Context): Int? =
        source.getColor(context)
            ?.let { color ->
                opacity.getFloat(context)?.let { opacity ->
                    ColorUtils.setAlphaComponent(color, (0xFF * opacity).roundToInt())
                }
            }

    /**
     * withAlpha sets the same alpha on every color in the list, replacing each state color's own
     * alpha.
     */
    override fun getColorList(context: Context): ColorStateList? =
        source.getColorList(context)
            ?.let { colorList ->
                opacity.getFloat(context)?.let { opacity -> colorList.withAlpha((0xFF * opacity).roundToInt()) }
            }

    override fun hashCode(): Int {
        return source.hashCode() + opacity.hashCode()
    }

    override fun requireColor(context: Context): Int {
        return ColorUtils.setAlphaComponent(source.requireColor(context), (0xFF * opacity.requireFloat(context)).roundToInt())
    }

    override fun toString(): String = "$opacity* $source"
}
