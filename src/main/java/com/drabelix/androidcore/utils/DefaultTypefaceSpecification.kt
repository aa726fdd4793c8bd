/*
 * Describes a typeface as a family name plus style flags and builds it with Typeface.create,
 * passing null for an empty family so the platform default family is used. bold() and italic()
 * return new instances with the flag OR-ed in and leave the receiver unchanged. Equality, hashing
 * and text all derive from family and style alone.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Typeface

import kotlin.jvm.JvmField

class DefaultTypefaceSpecification(val family: String, val style: Int) : TypefaceSpecification() {

    /**
     * The context is not used, so both overloads return the same result.
     */
    override fun getTypeface(context: Context): Typeface = getTypeface()

    /**
     * The actual typeface specified by this specification
     */
    override fun getTypeface(): Typeface =
        Typeface.create(if (family.isEmpty()) null else family, style)

    /**
     *  Specifies a bold typeface
     */
    fun bold(): DefaultTypefaceSpecification = DefaultTypefaceSpecification(family, style or Typeface.BOLD)

    /**
     * Specifies an italic typeface
     */
    fun italic(): DefaultTypefaceSpecification = DefaultTypefaceSpecification(family, style or Typeface.ITALIC)

    override fun equals(other: Any?): Boolean
        = other is DefaultTypefaceSpecification && family == other.family && style == other.style

    /**
     * Instances that are equal share family and style, so their hashes match as equals requires.
     */
    override fun hashCode(): Int = family.hashCode() xor style

    /**
     * The style is masked to its bold and italic bits, so for example italic() on DEFAULT_BOLD
     * prints "bold|italic".
     */
    override fun toString(): String = StringBuilder("DefaultTypefaceSpecification(").append(family).append(", ").append(when (style and Typeface.BOLD_ITALIC) {
            Typeface.BOLD -> "bold"
            Typeface.ITALIC -> "italic"
            Typeface.BOLD_ITALIC -> "bold|italic"
            else -> "normal"
        }).append(')').toString()

    companion object {
        // The empty family makes getTypeface pass null, so the default family is used.
        @JvmField val DEFAULT = DefaultTypefaceSpecification("", Typeface.NORMAL)

        @JvmField val DEFAULT_BOLD = DefaultTypefaceSpecification("", Typeface.BOLD)

        @JvmField val DEFAULT_ITALIC = DefaultTypefaceSpecification("", Typeface.ITALIC)

        @JvmField val DEFAULT_BOLD_ITALIC = DefaultTypefaceSpecification("", Typeface.BOLD_ITALIC)

        @JvmField val SANS_SERIF = DefaultTypefaceSpecification("sans-serif", Typeface.NORMAL)

        @JvmField val SERIF = DefaultTypefaceSpecification("serif", Typeface.NORMAL)

        @JvmField val MONOSPACE = DefaultTypefaceSpecification("monospace", Typeface.NORMAL)
    }
}
