/*
 * Changes forceLayout so that, when the parent already has a layout pending, it escalates to
 * requestLayout; otherwise it only marks itself for relayout as usual.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

open class ForceableConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    override fun forceLayout() {
        val parent = parent
        if (null != parent && parent.isLayoutRequested) super.requestLayout() else super.forceLayout()
    }
}
