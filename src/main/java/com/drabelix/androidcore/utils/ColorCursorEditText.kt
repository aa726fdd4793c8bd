/*
 * Extends an editable text field so its cursor and center selection handle can take configurable
 * colors. Both colors come from the ColorCursorEditText styled attributes and default to the
 * library's white. Each assignment goes through a setter that uses reflection on the private
 * TextView and Editor fields to swap in color-filtered drawables. A reflection failure is only
 * printed, and the view keeps its default look.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.drabelix.androidcore.R

/**
 * A derivation of AppCompatEditText supporting styling of the cursor color and the cursor pointer
 * color.
 */
class ColorCursorEditText(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatEditText(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    /**
     * Falls back to the editTextStyle theme attribute, so the view is styled like a standard edit
     * text when no style is given.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)

    /**
     * The color of the cursor
     */
    var cursorColor = 0
        set(value) {
            field = value
            applyCursorDrawableColor()
        }

    /**
     * The color of the center selection handle; setting it rebuilds that handle's drawable.
     */
    var cursorPointerColor = 0
        set(value) {
            field = value
            applyPointerColor()
        }

    /**
     * Assigning the properties here runs their setters, so both colors are applied during
     * construction; the property initializers above set the fields without calling the setters.
     */
    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ColorCursorEditText, defStyleAttr, 0
        )
        cursorColor = a.getColor(
            R.styleable.ColorCursorEditText_cursor_color,
            ContextCompat.getColor(context, R.color.android_core_white)
        )

        cursorPointerColor = a.getColor(
            R.styleable.ColorCursorEditText_cursor_pointer_color,
            ContextCompat.getColor(context, R.color.android_core_white)
        )
        a.recycle()
    }

    private fun applyCursorDrawableColor() {
        try {
            // The cursor's drawable resource id is read from TextView, but the drawables actually
            // shown live in its Editor object, so both fields are needed.
            val cursorDrawableResField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            cursorDrawableResField.isAccessible = true
            val cursorDrawableRes = cursorDrawableResField.getInt(this)
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            val editor = editorField.get(this)
            val drawableForCursorField = editor.javaClass.getDeclaredField("mCursorDrawable")
            drawableForCursorField.isAccessible = true
            // The editor holds the cursor as a two-element drawable array; each slot gets its own
            // drawable, tinted with SRC_IN, which keeps the shape's alpha and replaces its color.
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = context.resources.getDrawable(cursorDrawableRes)
            drawables[1] = context.resources.getDrawable(cursorDrawableRes)
            drawables[0]?.setColorFilter(this.cursorColor, PorterDuff.Mode.SRC_IN)
            drawables[1]?.setColorFilter(this.cursorColor, PorterDuff.Mode.SRC_IN)
            drawableForCursorField.set(editor, drawables)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyPointerColor() {
        try {
            // Uses the same reflective approach as applyCursorDrawableColor, applied to the center
            // selection handle, whose editor field holds a single drawable. Failures are swallowed
            // the same way.
            val drawableResField = TextView::class.java.getDeclaredField("mTextSelectHandleRes")
            drawableResField.isAccessible = true
            val resourceId = drawableResField.getInt(this)
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            val editor = editorField.get(this)
            val selectHandleField = editor.javaClass.getDeclaredField("mSelectHandleCenter")
            selectHandleField.isAccessible = true
            val drawable = context.resources.getDrawable(resourceId)
            drawable?.setColorFilter(cursorPointerColor, PorterDuff.Mode.SRC_IN)
            selectHandleField.set(editor, drawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
