/*
 * Builds a typeface from a font resource, given as an id or a name, combined with a Typeface style
 * flag. getBaseFont loads the font by id, or looks the name up first. getTypeface(context) then
 * applies style to that base font and returns null when no font is found. The context-free
 * getTypeface ignores the resource and applies style to Typeface.DEFAULT.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Typeface

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

class ResourceTypefaceSpecification : TypefaceSpecification {
    @FontRes
    val resourceId: Int
    val resourceName: String?
    val style: Int

    constructor(@FontRes resourceId: Int, style: Int) {
        when {
            resourceId != 0 -> {
                this.resourceId = resourceId
                this.resourceName = null
                this.style = style
            }
            else -> throw IllegalArgumentException("Missing resourceId")
        }
    }

    constructor(resourceName: String, style: Int) {
        this.resourceId = 0
        this.resourceName = resourceName
        this.style = style
    }

    /**
     * A name that getIdentifier cannot find under "font" gives 0, which becomes a null base font.
     */
    private fun getBaseFont(context: Context) = when {
        this.resourceId != 0 -> ResourcesCompat.getFont(context, this.resourceId)
        this.resourceName != null -> context.resources.getIdentifier(this.resourceName, "font", context.packageName).let { resourceId ->
            when (resourceId) {
                0 -> null
                else -> ResourcesCompat.getFont(context, resourceId)
            }
        }
        else -> null
    }

    /**
     * Without a Context no resource can be read, so only the style is honoured here.
     */
    override fun getTypeface(): Typeface = Typeface.create(Typeface.DEFAULT, this.style)

    override fun getTypeface(context: Context): Typeface? = getBaseFont(context)?.let { Typeface.create(it, this.style) }

    override fun equals(other: Any?): Boolean = other is ResourceTypefaceSpecification && this.resourceId == other.resourceId && this.resourceName == other.resourceName && this.style == other.style

    /**
     * Sums id, name hash (0 for null) and style, so the style alone changes the hash.
     */
    override fun hashCode(): Int = this.resourceId + this.resourceName.hashCode() + this.style

    override fun toString(): String = buildString {
        append("ResourceTypefaceSpecification(")
            .append(if (this@ResourceTypefaceSpecification.resourceId != 0) this@ResourceTypefaceSpecification.resourceId.toString() else this@ResourceTypefaceSpecification.resourceName)
            .append(", ")
            .append(
                when (this@ResourceTypefaceSpecification.style and Typeface.BOLD_ITALIC) {
                    Typeface.BOLD -> "bold"
                    Typeface.ITALIC -> "italic"
                    Typeface.BOLD_ITALIC -> "bold|italic"
                    else -> "normal"
                }
            )
            .append(")")
    }
}
