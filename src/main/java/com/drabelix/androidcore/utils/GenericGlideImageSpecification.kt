/*
 * Loads an image through Glide from a model of any type, such as a URL string. startLoading builds
 * a drawable request and applies the target's option adjustments first, then this specification's
 * own options, so the latter win where both set the same option. It then loads the model into a
 * wrapper target that also carries imageOptions.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/** An implementation of ImageSpecification using the Glide library. */
open class GenericGlideImageSpecification<TModel> @JvmOverloads constructor(val url: TModel, val requestOptions: RequestOptions? = null) : ImageSpecification() {
    /**
     * Shorthand that sets only a placeholder drawable resource.
     */
    constructor(url: TModel, placeholderId: Int) : this(url, RequestOptions().placeholder(placeholderId)) {}

    public override fun copy(): ImageSpecification {
        return GenericGlideImageSpecification(url, requestOptions)
    }

    override fun equals(other: Any?): Boolean {
        return other is GenericGlideImageSpecification<*> && requestOptions == other.requestOptions && url == other.url
    }

    override fun hashCode(): Int {
        return super.hashCode() + (requestOptions?.hashCode() ?: 0) + (url?.hashCode() ?: 0)
    }

    public override fun startLoading(context: Context, target: Target<Drawable>) {
        val drawableRequestBuilder = Glide.with(context).asDrawable()

        // Only ExtendedTarget instances carry option adjustments; any other target skips this
        // step.
        val extendedTarget = target as? ExtendedTarget<*>
        if (null != extendedTarget) {
            extendedTarget.optionsAdjustments?.let { drawableRequestBuilder.apply(it) }
        }

        requestOptions?.let { drawableRequestBuilder.apply(it) }

        drawableRequestBuilder.load(url).into(ImageOptionsTarget(target, context, imageOptions))
    }

    override fun toString(): String {
        return "GlideImageSpecification($url)"
    }
}
