/*
 * Adapts a color specification into an image specification that produces a solid color drawable.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/**
 * An [ImageSpecification] that resolves to a [ColorDrawable] of the color given by a
 * [ColorSpecification].
 *
 * @param specification the specification that defines this [ColorImageSpecification]
 */
class ColorImageSpecification(
    val specification: ColorSpecification
) : ImageSpecification() {

    constructor(color: Int) : this(FixedColorSpecification(color))

    override fun copy(): ImageSpecification {
        return ColorImageSpecification(specification)
    }

    override fun equals(other: Any?): Boolean {
        // Equal specifications alone are not enough; the superclass's equals must also hold.
        return other is ColorImageSpecification && specification == other.specification && super.equals(
            other
        )
    }

    val color: Int
        get() {
            // Only a fixed specification has a color known here; any other kind reports 0.
            return (specification as? FixedColorSpecification)?.color ?: 0
        }

    override fun getImmediateDrawable(context: Context): Drawable? {
        // A specification that resolves to null yields no drawable.
        return specification.getColor(context)?.let { ColorDrawable(it) }
    }

    /**
     * Hashing only the specification stays consistent with equals, which compares it.
     */
    override fun hashCode(): Int = specification.hashCode()

    override fun toString() = StringBuilder("ColorImageSpecification(")
        .append(specification)
        .append(')')
        .toString()
}
