/*
 * Frame layout that takes its height from the offered width when given a positive width-to-height
 * ratio, then forces every child to exactly its size. The ratio comes from the viewAspectRatio
 * styleable fraction and can be changed later, which triggers a new layout. A ratio of zero or
 * less falls back to normal frame layout measuring.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.AttrRes

import kotlin.jvm.JvmOverloads

class AspectRatioFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Width divided by height; setting it requests layout so the next measure pass uses the new
     * value.
     */
    var aspectRatio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameView, defStyleAttr, 0).apply {
            // A missing attribute leaves the ratio at 0, which disables the fixed ratio.
            aspectRatio = getFraction(R.styleable.AspectRatioFrameView_viewAspectRatio, 1, 1, 0.0f)
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else {
            val inWidth = MeasureSpec.getSize(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val maxHeight = MeasureSpec.getSize(heightMeasureSpec)

            // For example, ratio 1.5 with width 300 gives height 200. Under AT_MOST with a limit
            // of 150, the height is capped to 150 and the ratio is not kept. Other height modes
            // ignore the offered height size.
            var calculatedHeight = (inWidth / aspectRatio).toInt()
            if (heightMode == MeasureSpec.AT_MOST) {
                calculatedHeight = Math.min(calculatedHeight, maxHeight)
            }

            setMeasuredDimension(inWidth, calculatedHeight);

            // and just make sure the children fit
            val childWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
            // Children are measured exactly to the final size, overriding their own layout
            // parameters.
            val childHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            val count = childCount;
            for (i in 0 until count) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec)
            }
        }
    }
}
