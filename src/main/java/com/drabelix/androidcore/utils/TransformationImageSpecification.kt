/*
 * Wraps another image specification and transforms whatever it yields, both for immediate
 * drawables and for asynchronous loads. A load travels from the source to TransformingTarget, then
 * to ImageOptionsTarget, then to the caller's target, so transform runs before this
 * specification's options are applied.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * An [ImageSpecification] that loads a source image and hands on a drawable made from it by
 * [transform]. The image options of this specification apply to the transformed drawable.
 */
abstract class TransformationImageSpecification(private val sourceImage: ImageSpecification) : ImageSpecification() {

    fun getSourceImage(): ImageSpecification = sourceImage

    abstract fun transform(context: Context, input: Drawable): Drawable

    /**
     * Null when the source has no immediate drawable, so transform is never called with null.
     */
    override fun getImmediateDrawable(context: Context): Drawable? =
        sourceImage.getImmediateDrawable(context)?.let { transform(context, it) }

    override fun startLoading(context: Context, target: Target<Drawable>) =
        sourceImage.startLoading(context, TransformingTarget(context, ImageOptionsTarget(target, context, imageOptions)))

    /**
     * Equality needs the same source and the base class's check; hashCode mirrors both so that
     * equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is TransformationImageSpecification && sourceImage == other.sourceImage && super.equals(other)

    override fun hashCode(): Int = super.hashCode() * 31 + sourceImage.hashCode()

    /**
     * Passes everything through, except that a loaded resource is transformed first.
     */
    private inner class TransformingTarget(private val context: Context, private val target: ExtendedTarget<Drawable>) :
        ExtendedTarget<Drawable> by target {

        // Delegation forwards every other call unchanged to the wrapped target, and being an inner
        // class gives access to transform.
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) =
            target.onResourceReady(transform(context, resource), transition)
    }
}
