/*
 * Builds a drawable that paints a source icon, centered and scaled down, over a circle tinted with
 * a background color. transform resolves both color specifications against the context, loads the
 * circle resource and hands everything to a private Drawable. That drawable computes the circle
 * and icon rectangles in onBoundsChange, so draw only paints the two layers in order, circle first
 * and icon on top.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Draws the icon centered on a circle tinted with the background color, like a floating action button. */
class FloatingActionButtonImageSpecification constructor(icon: ImageSpecification, val colorBackground: ColorSpecification, val colorTint: ColorSpecification? = null)
    : TransformationImageSpecification(icon) {
    constructor(icon: ImageSpecification, colorBackground: Int, colorTint: Int) : this(icon, FixedColorSpecification(colorBackground), FixedColorSpecification(colorTint))

    val icon: ImageSpecification
        get() = getSourceImage()

    override fun transform(context: Context, input: Drawable): Drawable {
        val density = context.resources.displayMetrics.density
        // Throws rather than falling back to the bare icon when the circle resource cannot be
        // loaded.
        val circle = ContextCompat.getDrawable(context, R.drawable.android_core_ic_circle)
                ?: throw IllegalStateException("Missing android_core_ic_circle")
        // A background specification that yields null falls back to red.
        val backgroundColor = colorBackground.getColor(context) ?: Color.RED
        val tintColor = colorTint?.getColor(context)
        return FloatingActionButtonDrawable(input, circle, backgroundColor, tintColor, density)
    }

    public override fun copy(): ImageSpecification {
        return FloatingActionButtonImageSpecification(icon, colorBackground, colorTint)
    }

    override fun equals(other: Any?): Boolean {
        return other is FloatingActionButtonImageSpecification
                && super.equals(other)
                && icon == other.icon
                && colorBackground == other.colorBackground
                && colorTint == other.colorTint
    }

    override fun hashCode(): Int {
        return icon.hashCode() + colorBackground.hashCode() + (colorTint?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "FloatingActionButtonImageSpecification(" + icon + ", " + colorBackground + ", " + colorTint + ")"
    }

    private class FloatingActionButtonDrawable constructor(icon: Drawable, circle: Drawable, colorBackground: Int, colorTint: Int?, private val density: Float) : Drawable() {
        private var alpha: Int
        private var centerX: Int = 0
        private var centerY: Int = 0
        private var radius: Int = 0
        private val icon: Drawable
        private val circle: Drawable

        init
        {
            // mutate keeps the color filter from reaching other drawables that share the icon's
            // constant state; a null tint clears any existing filter.
            val tintedIcon = icon.mutate()
            tintedIcon.colorFilter = if (null != colorTint) PorterDuffColorFilter(colorTint, PorterDuff.Mode.SRC_ATOP) else null
            this.icon = tintedIcon

            // Wrapped through DrawableCompat so that setTint applies the background color across
            // API levels.
            val tintedCircle = DrawableCompat.wrap(circle)
            DrawableCompat.setTint(tintedCircle, colorBackground)
            this.circle = tintedCircle

            alpha = 255
        }

        override fun draw(canvas: Canvas) {
            circle.draw(canvas)
            icon.draw(canvas)
        }

        override fun getAlpha(): Int {
            return alpha
        }

        /**
         * Intrinsic size is the 46 dp button size converted to pixels; at density 2.0 both width
         * and height are 92.
         */
        override fun getIntrinsicHeight(): Int {
            return (DEFAULT_BUTTON_SIZE * density).toInt()
        }

        override fun getIntrinsicWidth(): Int {
            return (DEFAULT_BUTTON_SIZE * density).toInt()
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

        override fun onBoundsChange(bounds: Rect) {
            centerX = (bounds.left + bounds.right) / 2
            centerY = (bounds.top + bounds.bottom) / 2
            // The circle fits the shorter side of the bounds. For bounds (0, 0, 100, 80): the
            // center is (50, 40), the radius is 40 and halfSize = 40 * 24 / 46 = 20 in integer
            // math, so the icon spans 30..70 by 20..60 and the circle spans 10..90 by 0..80.
            radius = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2
            // Keeps the icon at the 24-to-46 ratio of the button; multiplying before dividing
            // stops the integer ratio from truncating to zero.
            val halfSize = radius * DEFAULT_ICON_SIZE / DEFAULT_BUTTON_SIZE
            icon.setBounds(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize)
            circle.setBounds(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        }

        /**
         * Alpha is forwarded to both layers because draw delegates all painting to them.
         */
        override fun setAlpha(alpha: Int) {
            this.alpha = alpha
            icon.alpha = alpha
            circle.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        companion object {
            private const val DEFAULT_BUTTON_SIZE = 46
            private const val DEFAULT_ICON_SIZE = 24
        }
    }
}
