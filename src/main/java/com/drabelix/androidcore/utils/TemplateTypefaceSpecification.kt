/*
 * The Context passed in is ignored; each subtype resolves its typeface from the template palette
 * alone.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Typeface

import com.drabelix.androidcore.utils.styling.TemplateColors

/**
 * Typefaces of the current template: read from TemplateColors.instance.typefacePalette on every
 * call, so a replaced palette applies to every later reader.
 */
sealed class TemplateTypefaceSpecification : TypefaceSpecification() {

    /**
     * Every call that takes a Context is routed to the no-argument getTypeface, which each subtype
     * overrides.
     */
    override fun getTypeface(context: Context): Typeface = getTypeface()

    object Normal : TemplateTypefaceSpecification() {
        @Deprecated("Use variant with context")
        override fun getTypeface(): Typeface = TemplateColors.instance.typefacePalette.normal

        override fun toString() = "TemplateTypefaceSpecification.Normal"
    }
}
