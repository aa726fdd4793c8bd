/*
 * Applies the library's specification objects to views: images through Glide targets, and
 * typefaces, text sizes, colours, layout sizes and tint directly. The three image setters share
 * load, which clears any pending request and then either starts loading or clears the view. The
 * text-size, text-colour and layout setters do nothing when the specification is null or does not
 * resolve, while typeface and tint fall back to their defaults.
 */
package com.drabelix.androidcore.utils

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

/**
 * Loads the specification into the target. A request still pending on the target is cleared first,
 * so a late result of an earlier load cannot replace this one. A null specification clears the target.
 */
private fun <T : View> load(view: T, target: Target<Drawable>, specification: ImageSpecification?, clear: (T) -> Unit) {
    // The application-scoped RequestManager is used only to clear, so this works whatever kind of
    // Context the view has.
    if (target.request != null) Glide.with(view.context.applicationContext).clear(target)
    // The clear lambda runs only for a null specification; otherwise the specification decides how
    // the target gets its drawable.
    if (specification == null) clear(view) else specification.startLoading(view.context, target)
}

fun setBackgroundSpecification(view: View, specification: ImageSpecification?) =
    load(view, DelegateTarget(view, R.id.android_core_background_target, null) { v, d -> ViewCompat.setBackground(v, d) },
        specification) { ViewCompat.setBackground(it, null) }

fun setImageSpecification(imageView: ImageView, specification: ImageSpecification?) =
    load(imageView, DrawableImageViewExtendedTarget(imageView), specification) { it.setImageDrawable(null) }

fun setPopupBackgroundSpecification(spinner: Spinner, specification: ImageSpecification?) =
    load(spinner, DelegateTarget(spinner, R.id.android_core_popup_background_target, null) { v, d -> v.setPopupBackgroundDrawable(d) },
        specification) { it.setPopupBackgroundDrawable(null) }

/**
 * A null specification, or one that resolves to null, selects the default typeface.
 */
fun setTypefaceSpecification(textView: TextView, specification: TypefaceSpecification?) {
    textView.typeface = specification?.getTypeface(textView.context)
}

/**
 * The size is in pixels. A specification that does not resolve leaves the text size as it is.
 */
fun setTextSizeSpecification(textView: TextView, specification: DimensionSpecification?) {
    // Pixel units keep the size from being scaled again, so 42.0 stays 42 px rather than becoming
    // 42 sp.
    specification?.getDimension(textView.context)?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
}

fun setTextColorSpecification(textView: TextView, specification: ColorSpecification?) {
    // A specification that does not resolve leaves the current text colours in place.
    specification?.getColorList(textView.context)?.let { textView.setTextColor(it) }
}

/**
 * The pixel value is truncated. The params are assigned back so the view requests a new layout.
 */
fun setLayoutHeightSpecification(view: View, specification: DimensionSpecification?) {
    val height = specification?.getDimension(view.context) ?: return
    // The view must already have layout params; a null value here throws at this assignment.
    val lp: ViewGroup.LayoutParams = view.layoutParams
    // Example: 47.9 px becomes 47.
    lp.height = height.toInt()
    view.layoutParams = lp
}

/**
 * The parent must supply MarginLayoutParams, otherwise the cast throws ClassCastException.
 */
fun setLayoutMarginStartSpecification(view: View, specification: DimensionSpecification?) {
    val margin = specification?.getDimension(view.context) ?: return
    val lp = view.layoutParams as ViewGroup.MarginLayoutParams
    lp.marginStart = margin.toInt()
    view.layoutParams = lp
}

/**
 * A null specification, or one that resolves to null, removes the image tint.
 */
fun setTint(imageView: ImageView, specification: ColorSpecification?) =
    ImageViewCompat.setImageTintList(imageView, specification?.getColorList(imageView.context))
