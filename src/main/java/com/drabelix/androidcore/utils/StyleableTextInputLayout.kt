/*
 * Static helper that gives a TextInputLayout's resting and floating hints the same ColorStateList,
 * and Java code can call it as a plain static method.
 */
package com.drabelix.androidcore.utils

import android.content.res.ColorStateList

import com.google.android.material.textfield.TextInputLayout

object StyleableTextInputLayout {

    /**
     * Sets the hint colour of both the resting and the floating hint.
     */
    @JvmStatic
    fun setTextColorHint(textInputLayout: TextInputLayout, colors: ColorStateList) {
        textInputLayout.defaultHintTextColor = colors
        textInputLayout.hintTextColor = colors
    }
}
