/*
 * Checkbox whose button tint is selectedColor when checked and normalColor otherwise. Both colors
 * are read from the StyleableCheckBox attributes. Setting either property rebuilds the tint list.
 * The initializing flag holds this back until both attributes are read, so the constructor applies
 * the tint once.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.CompoundButtonCompat

class StyleableCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.checkboxStyle) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before init, so this is still true while the typed array sets both
     * colors. The early return then skips building a tint with only one color read.
     */
    private var initializing = true
    var normalColor = Color.GRAY
        set(value) {
            field = value
            setCheckBoxColor()
        }

    var selectedColor = Color.BLACK
        set(value) {
            field = value
            setCheckBoxColor()
        }

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.StyleableCheckBox, defStyleAttr, 0)
        try {
            normalColor = typedArray.getColor(R.styleable.StyleableCheckBox_normalColor, normalColor)
            selectedColor = typedArray.getColor(R.styleable.StyleableCheckBox_selectedColor, selectedColor)
            initializing = false
        } finally {
            typedArray.recycle()
        }
        setCheckBoxColor()
    }

    private fun setCheckBoxColor() {
        if (initializing) return
        // ColorStateList uses the first matching state set. The empty set matches every state, so
        // it must come after state_checked.
        CompoundButtonCompat.setButtonTintList(
            this, ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(
                    selectedColor,
                    normalColor
                )
            )
        )
    }
}
