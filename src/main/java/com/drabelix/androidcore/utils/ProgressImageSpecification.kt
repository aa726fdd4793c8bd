/*
 * Describes a horizontal progress bar as an image specification and turns it into a drawable. The
 * two colors are held as color specifications and are resolved only when getImmediateDrawable is
 * called with a Context. That call builds a fresh private MediaProgressDrawable each time. The
 * drawable clamps the progress, works out the split point whenever its bounds change, and mirrors
 * the bar for right-to-left layouts. Equality, hashing and copying all use the same three values:
 * progress and the two color specifications.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.LayoutDirection

import kotlin.math.max
import kotlin.math.min

class ProgressImageSpecification : ImageSpecification {
    /**
     * Consumed part in thousandths; the drawable clamps it to 0..1000.
     */
    val progress: Int
    val colorConsumed: ColorSpecification
    val colorRemaining: ColorSpecification

    /**
     * Convenience form for plain ARGB ints; each int is wrapped in a FixedColorSpecification so
     * both constructors store the same field types.
     */
    constructor(progress: Int, colorConsumed: Int, colorRemaining: Int) {
        this.progress = progress
        this.colorConsumed = FixedColorSpecification(colorConsumed)
        this.colorRemaining = FixedColorSpecification(colorRemaining)
    }

    constructor(progress: Int, colorConsumed: ColorSpecification, colorRemaining: ColorSpecification) {
        this.progress = progress
        this.colorConsumed = colorConsumed
        this.colorRemaining = colorRemaining
    }

    /**
     * The copy receives the same color specification references, not new ones.
     */
    override fun copy(): ImageSpecification = ProgressImageSpecification(this.progress, this.colorConsumed, this.colorRemaining)

    override fun equals(other: Any?): Boolean = other is ProgressImageSpecification
        && this.progress == other.progress
        && this.colorConsumed == other.colorConsumed
        && this.colorRemaining == other.colorRemaining

    /**
     * A color specification that yields null falls back to Color.RED for the consumed part and
     * Color.GRAY for the remaining part.
     */
    override fun getImmediateDrawable(context: Context): Drawable? = MediaProgressDrawable(this.progress, this.colorConsumed.getColor(context) ?: Color.RED, this.colorRemaining.getColor(context) ?: Color.GRAY)

    /**
     * Only progress feeds the hash, which stays consistent with equals because equal objects
     * always share progress.
     */
    override fun hashCode(): Int = this.progress

    override fun toString(): String = buildString {
        append("ProgressImageSpecification(")
            .append(this@ProgressImageSpecification.progress)
            .append(", ")
            .append(this@ProgressImageSpecification.colorConsumed)
            .append(", ")
            .append(this@ProgressImageSpecification.colorRemaining)
            .append(')')
    }

    /**
     * Draws two filled rectangles side by side, the consumed part and then the remaining part,
     * filling the full height of the bounds.
     */
    private class MediaProgressDrawable(progress: Int, colorConsumed: Int, colorRemaining: Int) : Drawable() {
        private val progress = min(max(progress, 0), 1000)
        private val paintConsumed: Paint = Paint().apply {
            this.color = colorConsumed
            this.style = Paint.Style.FILL
        }
        private val paintRemaining: Paint = Paint().apply {
            this.color = colorRemaining
            this.style = Paint.Style.FILL
        }
        /**
         * Geometry cached by onBoundsChange for draw to read; until bounds are set everything is
         * zero and nothing visible is drawn.
         */
        private var mirror = false
        private var left = 0F
        private var right = 0F
        private var top = 0F
        private var bottom = 0F
        private var consumedWidth = 0F

        override fun draw(canvas: Canvas) {
            when {
                // In right-to-left layouts the consumed part grows from the right edge, so the
                // divider is measured back from right.
                this.mirror -> {
                    val divider = right - consumedWidth
                    canvas.drawRect(divider, top, right, bottom, paintConsumed)
                    canvas.drawRect(left, top, divider, bottom, paintRemaining)
                }
                else -> {
                    val divider = left + consumedWidth
                    canvas.drawRect(left, top, divider, bottom, paintConsumed)
                    canvas.drawRect(divider, top, right, bottom, paintRemaining)
                }
            }
        }

        /**
         * Reading from paintConsumed alone is enough because setAlpha and setColorFilter always
         * update both paints together.
         */
        override fun getAlpha(): Int = this.paintConsumed.alpha
        override fun getColorFilter(): ColorFilter? = this.paintConsumed.colorFilter

        /**
         * Intrinsic size of 100 by 1 lets the bar stretch to whatever bounds its host gives it.
         */
        override fun getIntrinsicHeight(): Int = 1

        override fun getIntrinsicWidth(): Int = 100

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

        override fun onBoundsChange(bounds: Rect) {
            this.left = bounds.left.toFloat()
            this.right = bounds.right.toFloat()
            this.top = bounds.top.toFloat()
            this.bottom = bounds.bottom.toFloat()
            // The multiplication and division are integer, so the result truncates before toFloat:
            // a width of 250 at progress 333 gives 83250 / 1000 = 83, so 83.0.
            this.consumedWidth = ((bounds.right - bounds.left) * this.progress / 1000).toFloat()
        }

        /**
         * Returning true tells the host the appearance changed and a redraw is needed; mirror
         * stays false until a direction change arrives.
         */
        override fun onLayoutDirectionChanged(layoutDirection: Int): Boolean {
            this.mirror = layoutDirection == LayoutDirection.RTL
            return true
        }

        override fun setAlpha(alpha: Int) {
            this.paintConsumed.alpha = alpha
            this.paintRemaining.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            this.paintConsumed.colorFilter = colorFilter
            this.paintRemaining.colorFilter = colorFilter
        }
    }
}
