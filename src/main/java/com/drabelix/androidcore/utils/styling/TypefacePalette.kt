/*
 * Groups four style variants of the default typeface, each of which can be replaced through its
 * own argument.
 */
package com.drabelix.androidcore.utils.styling

import android.graphics.Typeface

import java.io.Serializable

/**
 * Each default typeface is created only when an instance is built without that argument.
 */
class TypefacePalette constructor(
    val normal: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL),
    val bold: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD),
    val italic: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC),
    val boldItalic: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
) : Serializable
