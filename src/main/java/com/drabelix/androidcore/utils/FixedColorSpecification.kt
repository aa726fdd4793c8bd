/*
 * Color specification for one constant ARGB integer, returned unchanged whatever the context and
 * wrapped as a single-color state list when a list is requested.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.content.res.ColorStateList

class FixedColorSpecification(val color: Int) : ColorSpecification() {

    override fun equals(other: Any?) = other is FixedColorSpecification && color == other.color

    override fun hashCode() = color

    /**
     * Always eight uppercase hex digits, so 0xFFFF0000 prints as #FFFF0000 even though the int is
     * negative.
     */
    override fun toString() = java.lang.String.format("#%08X", color)

    override fun getColor(context: Context): Int? {
        return color
    }

    override fun getColorList(context: Context): ColorStateList? {
        return ColorStateList.valueOf(color)
    }

    override fun requireColor(context: Context): Int {
        return color
    }

}
