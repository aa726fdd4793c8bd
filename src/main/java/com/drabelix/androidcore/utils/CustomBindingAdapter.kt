package com.drabelix.androidcore.utils

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout

/**
 * A class to help with the standard binding adapters
 */
object CustomBindingAdapter {

    /**
     * Visibility adapter which sets the given visibility on the view
     *
     * @param view  the view on wish the visibility is set
     * @param visibility  the visibility as integer
     */
    @BindingAdapter("androidCore_visibility")
    @JvmStatic
    fun visibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    /**
     * Tint adapter which uses the indicated color resource as target color
     *
     * @param view the view on which the tint is applied
     * @param color the color to be used as tint APPLYING the Mode.SRC_ATOP as tintMode
     */
    @BindingAdapter("androidCore_tint")
    @JvmStatic
    fun tintTemplate(view: ImageView, color: Int) {
        // The value is passed straight through as a color int. SRC_ATOP keeps the image's alpha
        // and replaces its color, so transparent pixels stay transparent.
        view.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * ProgressBar color adapter which uses the indicated color resource as target color
     *
     * @param seekBar the view on which the color is applied
     * @param color the color to be applied
     */
    @BindingAdapter("androidCore_seekBarColor")
    @JvmStatic
    fun setProgressBarColor(seekBar: SeekBar, color: Int) {
        // The color is turned into a string for SeekBarDrawer, and the same string is passed for
        // both of its color arguments.
        val colorString = ColorHelper.colorToString(color)

        // A new progress drawable is built on every binding, replacing the previous one.
        seekBar.progressDrawable = SeekBarDrawer.getSeekbarDrawable(seekBar.context, colorString, colorString)
    }

    /**
     * The drawable is assigned as given, null included.
     */
    @BindingAdapter("progressDrawable")
    @JvmStatic
    fun setProgressDrawable(seekBar: SeekBar, progressDrawable: Drawable?) {
        seekBar.progressDrawable = progressDrawable
    }

    /**
     * Floating Action Button color adapter which uses the indicated color resource as target color
     *
     * @param fab the view on which the color is applied
     * @param color the color to be applied
     */
    @BindingAdapter("androidCore_fabColor")
    @JvmStatic
    fun setFabColor(fab: FloatingActionButton, color: Int) {
        fab.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Seek bar progress adapter for the native SeekBars.
     *
     * @param seekBar  the view of the progress bar
     * @param progress  the progress as integer
     */
    @BindingAdapter("androidCore_progress")
    @JvmStatic
    fun progress(seekBar: SeekBar, progress: Int) {
        seekBar.progress = progress
    }

    @Deprecated("Use setPopupBackgroundSpecification method")
    @JvmStatic
    fun setPopupBackground(spinner: Spinner, imageSpecification: ImageSpecification?) =
        setPopupBackgroundSpecification(spinner, imageSpecification)

    @Deprecated("Use setBackgroundSpecification method")
    @JvmStatic
    fun setBackground(view: View, specification: ImageSpecification?) =
        setBackgroundSpecification(view, specification)

    @Deprecated("Use setImageSpecification method")
    @JvmStatic
    fun setImageSrc(imageView: ImageView, specification: ImageSpecification?) =
        setImageSpecification(imageView, specification)

    @Deprecated("Use setTypefaceSpecification method")
    @JvmStatic
    fun setTypeface(textView: TextView, specification: TypefaceSpecification?) =
        setTypefaceSpecification(textView, specification)

    @Deprecated("Use setTypefaceSpecification method")
    @JvmStatic
    fun setTextStyle(textView: TextView, specification: TypefaceSpecification?) =
        setTypefaceSpecification(textView, specification)

    @BindingAdapter("android:layout_gravity")
    @JvmStatic
    fun setLayoutGravity(view: View, gravity: Int) {
        val layoutParams = view.layoutParams
        // Only frame and linear layout params have a gravity field. Other param types are left
        // unchanged.
        when (layoutParams) {
            is FrameLayout.LayoutParams -> layoutParams.gravity = gravity
            is LinearLayout.LayoutParams -> layoutParams.gravity = gravity
        }

        // Assigning the params back makes the view request a new layout. Changing the field alone
        // would not be picked up until the next layout pass.
        view.layoutParams = layoutParams
    }

    /**
     * Image loader adapter for URLs
     *
     * @param imageView the view on which the image is shown
     * @param thumbUrl the target url for the image to load
     */
    @BindingAdapter("androidCore_imageUrl")
    @JvmStatic
    fun loadImage(imageView: ImageView, thumbUrl: String?) {
        // A new load into the same view replaces the earlier request for that view. Center crop
        // fills the view bounds and may cut off image edges.
        Glide.with(imageView.context)
            .load(thumbUrl)
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.thumbnail_placeholder))
            .into(imageView)
    }

    /**
     * Setter for the text input layout color using a custom class
     */
    @JvmStatic
    @BindingAdapter("android:textColorHint")
    fun setTextColorHint(textInputLayout: TextInputLayout, color: Int) =
        StyleableTextInputLayout.setTextColorHint(textInputLayout, ColorStateList.valueOf(color))

    @JvmStatic
    @BindingAdapter("passwordToggleEnabled")
    fun setPasswordToggleEnabled(textInputLayout: TextInputLayout, passwordToggleEnabled: Boolean) {
        textInputLayout.isPasswordVisibilityToggleEnabled = passwordToggleEnabled
    }

    @JvmStatic
    @BindingAdapter("passwordToggleTint")
    fun setPasswordToggleTint(textInputLayout: TextInputLayout, tintColorStateList: ColorStateList?) =
        textInputLayout.setPasswordVisibilityToggleTintList(tintColorStateList)

    /**
     * Dimension values arrive as Float and are truncated toward zero, e.g. 48.7 becomes 48.
     * Negative constants such as MATCH_PARENT (-1f) become -1 unchanged.
     */
    @JvmStatic
    @BindingAdapter("android:layout_height")
    fun setLayoutHeight(view: View, height: Float) {
        val lp: ViewGroup.LayoutParams = view.layoutParams
        lp.height = height.toInt()
        view.layoutParams = lp
    }

    /**
     * Same truncation as the height adapter: 120.9 becomes 120.
     */
    @JvmStatic
    @BindingAdapter("android:layout_width")
    fun setLayoutWidth(view: View, width: Float) {
        val lp: ViewGroup.LayoutParams = view.layoutParams
        lp.width = width.toInt()
        view.layoutParams = lp
    }

    @JvmStatic
    @BindingAdapter("indeterminateTint")
    fun setIndeterminateTint(progressBar: ProgressBar, color: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(color)
    }

    /**
     * A null list removes the background tint.
     */
    @JvmStatic
    @BindingAdapter("android:backgroundTint")
    fun setTint(view: View, colors: ColorStateList?) = ViewCompat.setBackgroundTintList(view, colors)

    /**
     * A null list removes the image tint.
     */
    @JvmStatic
    @BindingAdapter("android:tint")
    fun setTint(imageView: ImageView, colors: ColorStateList?) = ImageViewCompat.setImageTintList(imageView, colors)

    @JvmStatic
    @BindingAdapter("android:padding")
    fun setPadding(view: View, padding: Rect?) {
        // A null Rect leaves the current padding untouched rather than zeroing it.
        if (padding == null) return
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }

    @JvmStatic
    @BindingAdapter("android:layout_margin")
    fun setLayoutMargin(view: View, margin: Rect?) {
        if (margin == null) {
            return
        }
        // The parent must supply MarginLayoutParams, otherwise the cast throws ClassCastException.
        // A null Rect leaves the margins as they are.
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(margin.left, margin.top, margin.right, margin.bottom)
        view.layoutParams = lp
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginTop")
    fun setLayoutMarginTop(view: View, margin: Int) {
        // Same precondition as the other margin adapters: the params must be MarginLayoutParams.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = margin
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginBottom")
    fun setLayoutMarginBottom(view: View, margin: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = margin
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginStart")
    fun setLayoutMarginStart(view: View, margin: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // The start margin is relative and resolves to left or right from the layout direction.
        params.setMarginStart(margin)
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginEnd")
    fun setLayoutMarginEnd(view: View, margin: Int) {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMarginEnd(margin)
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("onEditorAction")
    fun setEditorActionListener(view: TextView, listener: TextView.OnEditorActionListener) {
        view.setOnEditorActionListener(listener)
    }
}
