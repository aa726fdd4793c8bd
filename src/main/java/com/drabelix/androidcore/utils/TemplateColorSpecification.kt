/*
 * Looks up a colour by applying a function to the live template palette; the Context is never
 * used.
 */
package com.drabelix.androidcore.utils

import android.content.Context

import com.drabelix.androidcore.utils.styling.ColorPalette
import com.drabelix.androidcore.utils.styling.TemplateColors

/**
 * A color of the current template: read from TemplateColors.instance.colorPalette at getColor
 * time, so a replaced palette recolours every later reader. Equal by palette entry.
 */
class TemplateColorSpecification private constructor(val name: String, private val pick: (ColorPalette) -> Int) : ColorSpecification() {

    override fun getColor(context: Context): Int? = pick(TemplateColors.instance.colorPalette)

    /**
     * Equality and hash use only name, so the pick function plays no part when instances are
     * compared.
     */
    override fun equals(other: Any?) = other is TemplateColorSpecification && name == other.name

    override fun hashCode() = name.hashCode()

    override fun toString() = "TemplateColorSpecification.$name"

    companion object {
        /**
         * Because the constructor is private, the companion's instances are the only ones.
         */
        @JvmField val accent = TemplateColorSpecification("accent") { it.accent }
    }
}
