/*
 * Glide drawable target for an ImageView whose request option adjustments are derived from that
 * view each time the property is read.
 */
package com.drabelix.androidcore.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget

class DrawableImageViewExtendedTarget(view: ImageView) : DrawableImageViewTarget(view), ExtendedTarget<Drawable> {
    override val optionsAdjustments: RequestOptions?
        get() = ImageViewRequestOptions.from(view)
}
