package com.drabelix.androidcore.utils

import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.IdRes

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A delegating target - Glide target that holds a lambda receiver that can be used to define the setter method of the view
 *
 * @param T type of View being loaded into.
 * @param view [View] - View for the target.
 * @param tagId int - The id used as a tag.
 * @param setter function that sets the resource into the view of type T
 */
class DelegateTarget<T: View>(
        view: T,
        @IdRes tagId: Int,
        override val optionsAdjustments: RequestOptions?,
        private val setter: (T, Drawable?) -> Unit) : CustomViewTarget<T, Drawable>(view), ExtendedTarget<Drawable> {

    init {
        // The request is stored under this id instead of the view's plain tag, so the view's own
        // tag stays free for other use.
        useTagId(tagId)
    }

    /**
     * Every state goes through the same setter, so the setter must accept a null drawable.
     */
    override fun onResourceLoading(placeholder: Drawable?) = setter(view, placeholder)

    /**
     * On clear the placeholder replaces the loaded drawable, so the view stops using a resource
     * Glide may reuse.
     */
    override fun onResourceCleared(placeholder: Drawable?) = setter(view, placeholder)

    override fun onLoadFailed(errorDrawable: Drawable?) = setter(view, errorDrawable)

    /**
     * The transition is ignored; the resource is set without animation.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = setter(view, resource)

}
