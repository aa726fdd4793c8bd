/*
 * Wraps an already built Drawable as an image specification that hands back that same instance at
 * once. Equality needs the same Drawable by its equals and also equality under the base class.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.drawable.Drawable

class DrawableImageSpecification(val drawable: Drawable) : ImageSpecification() {

    override fun copy(): ImageSpecification {
        // The copy shares the same Drawable instance instead of duplicating it.
        return DrawableImageSpecification(drawable)
    }

    override fun getImmediateDrawable(context: Context): Drawable? {
        return drawable
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DrawableImageSpecification) return false
        if (drawable != other.drawable) return false
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode() + drawable.hashCode()
    }

    override fun toString() = "DrawableImageSpecification($drawable)"

}
