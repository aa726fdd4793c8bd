/*
 * Wraps a Glide Target so every drawable it receives, whether placeholder, error drawable or
 * loaded resource, first gets the ImageOptions applied and is then passed on. All other Target
 * calls delegate unchanged. The optionsAdjustments of the wrapped target pass through when it is
 * itself an ExtendedTarget, and are null otherwise.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class ImageOptionsTarget(
    private val target: Target<Drawable>,
    private val context: Context,
    private val imageOptions: ImageOptions
) : ExtendedTarget<Drawable> {
    override val optionsAdjustments: RequestOptions? get() = (target as? ExtendedTarget<*>)?.optionsAdjustments
    override fun getRequest(): Request? = target.request
    override fun getSize(cb: SizeReadyCallback) = target.getSize(cb)
    override fun onDestroy() = target.onDestroy()
    /**
     * Inside apply the wrapped target is the receiver, so the unqualified call forwards to it
     * rather than recursing into this method. A null placeholder skips the options and is still
     * forwarded.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        target.apply {
            imageOptions.applyTo(context, placeholder)
            onLoadCleared(placeholder)
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        target.apply {
            imageOptions.applyTo(context, errorDrawable)
            onLoadFailed(errorDrawable)
        }
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        target.apply {
            imageOptions.applyTo(context, placeholder)
            onLoadStarted(placeholder)
        }
    }

    /**
     * The options change the loaded drawable in place before the wrapped target shows it.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        target.apply {
            imageOptions.applyTo(context, resource)
            onResourceReady(resource, transition)
        }
    }

    override fun onStart() = target.onStart()
    override fun onStop() = target.onStop()
    override fun removeCallback(cb: SizeReadyCallback) = target.removeCallback(cb)
    override fun setRequest(request: Request?) = target.setRequest(request)
}
