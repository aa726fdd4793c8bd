/*
 * Holds seven colour ints for themed views, built either from ints or from colour strings.
 */
package com.drabelix.androidcore.utils.styling

import android.graphics.Color

import java.io.Serializable

class ColorPalette (
    val primary: Int,
    val secondary: Int,
    val tertiary: Int,
    val textPrimary: Int,
    val textSecondary: Int,
    val accent: Int,
    val background: Int
) : Serializable {

    /**
     * Default palette, passed through the string constructor.
     */
    constructor() : this(
        primary = "#353535",
        secondary = "#4C4C4C",
        tertiary = "#656565",
        textPrimary = "#FFFFFF",
        textSecondary = "#FFFFFF",
        accent = "#CC568A",
        background = "#242424"
    )

    /**
     * Color.parseColor throws IllegalArgumentException for any string it cannot parse, so one bad
     * value fails the whole palette.
     */
    constructor(primary: String, secondary: String, tertiary: String, textPrimary: String, textSecondary: String, accent: String, background: String) : this(
        primary = Color.parseColor(primary),
        secondary = Color.parseColor(secondary),
        tertiary = Color.parseColor(tertiary),
        textPrimary = Color.parseColor(textPrimary),
        textSecondary = Color.parseColor(textSecondary),
        accent = Color.parseColor(accent),
        background = Color.parseColor(background)
    )
}
