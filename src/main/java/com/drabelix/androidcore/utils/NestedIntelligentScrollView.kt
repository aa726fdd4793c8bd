/*
 * Adds only the isIntelligentScroll flag to NestedScrollView; all of the scrolling itself is done
 * by the base class.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that NestedRecyclerViews inside it recognise: they then nest their scrolling
 * into it and hand it their edge flings. While [isIntelligentScroll] is set they also leave every
 * vertical fling to this view.
 */
open class NestedIntelligentScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Starts true, so every vertical fling goes to this view unless a caller clears the flag.
     */
    var isIntelligentScroll: Boolean = true
}
