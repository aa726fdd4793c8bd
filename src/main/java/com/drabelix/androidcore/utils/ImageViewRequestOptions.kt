/*
 * Converts an ImageView's scale type into the Glide RequestOptions that fit the decoded image to
 * that view.
 */
package com.drabelix.androidcore.utils

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions

/**
 * Glide options that follow an ImageView's scale type, as Glide's own into(ImageView) does.
 */
object ImageViewRequestOptions {

    /**
     * Null for scale types that need no transformation (CENTER, MATRIX).
     */
    @JvmStatic
    fun from(imageView: ImageView): RequestOptions? = when (imageView.scaleType) {
        // The optional variants leave resource types that the transformation cannot handle
        // unchanged, instead of failing the load.
        ImageView.ScaleType.CENTER_CROP -> RequestOptions().optionalCenterCrop()
        // FIT_XY shares center-inside, so the whole image is kept.
        ImageView.ScaleType.CENTER_INSIDE, ImageView.ScaleType.FIT_XY -> RequestOptions().optionalCenterInside()
        ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_END -> RequestOptions().optionalFitCenter()
        else -> null
    }
}
