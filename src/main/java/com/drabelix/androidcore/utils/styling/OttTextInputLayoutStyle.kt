/*
 * Contract for styling a text input field: border and hint colours for the normal and selected
 * states, plus password toggle settings.
 */
package com.drabelix.androidcore.utils.styling

import android.content.res.ColorStateList

interface OttTextInputLayoutStyle {
    val normalBorderColor: Int
    val selectedBorderColor: Int
    val normalHintColor: Int
    val selectedHintColor: Int
    val passwordToggleEnabled: Boolean
    val passwordToggleTint: ColorStateList
}
