package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.Target

/**
 * A class that can specify a [Drawable] to load.
 */
abstract class ImageSpecification {
    /**
     * Shared by equals and hashCode. Subclass state takes part in equality only through the class
     * check.
     */
    val imageOptions = ImageOptions()

    /**
     * Make a copy of this specification:
     */
    abstract fun copy(): ImageSpecification

    /**
     * Make a copy of this specification, and with the given tint color and mode:
     */
    fun copyWithTint(tint: ColorSpecification, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) = copy().withTint(tint, mode)

    /**
     * @return a [Drawable] that is available immediately, or null if there is none.
     */
    open fun getImmediateDrawable(context: Context): Drawable? = null

    open fun startLoading(context: Context, target: Target<Drawable>) {
        // No target wrapper is used on this path, so the options are applied here directly.
        // Without an immediate drawable, the target is cleared instead of being left in a loading
        // state.
        val drawable = getImmediateDrawable(context)
        if (drawable != null) {
            imageOptions.applyTo(context, drawable)
            target.onResourceReady(drawable, null)
        } else {
            target.onLoadCleared(null)
        }
    }

    /**
     * Set the alpha-transparency to use (0-255):
     */
    fun withAlpha(alpha: Int) = apply {
        // Converts 0-255 to the 0-1 scale used by ImageOptions. Example: 51 becomes 0.2.
        imageOptions.opacity = FixedNumberSpecification(alpha / 255f)
    }

    /**
     * Set the color filter to use, default is none:
     */
    fun withColorFilter(colorFilter: ColorFilter) = apply {
        imageOptions.colorFilter = colorFilter
    }

    /**
     * Set the opacity to use (0-1):
     */
    fun withOpacity(opacity: NumberSpecification) = apply {
        imageOptions.opacity = opacity
    }

    /**
     * Set the tint color to use, default is none:
     */
    fun withTint(tint: Int, mode: PorterDuff.Mode) = apply {
        imageOptions.tint = FixedColorSpecification(tint)
        imageOptions.tintMode = mode
    }

    fun withTint(tint: ColorSpecification, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP) = apply {
        imageOptions.tint = tint
        imageOptions.tintMode = mode
    }

    override fun hashCode(): Int {
        return imageOptions.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Instances of different subclasses are never equal, even when their options match.
        return other is ImageSpecification && javaClass == other.javaClass && imageOptions == other.imageOptions
    }
}
