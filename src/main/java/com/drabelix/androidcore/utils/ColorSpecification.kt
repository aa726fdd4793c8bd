package com.drabelix.androidcore.utils

import android.content.Context
import android.content.res.ColorStateList

abstract class ColorSpecification {

    /**
     * Returns the color that this specification resolves to.
     *
     * @return the color, or null if the specification does not resolve to one
     */
    open fun getColor(context: Context): Int? {
        return null
    }

    /**
     * Returns a single-state list wrapping the color, or null when there is no color.
     */
    open fun getColorList(context: Context): ColorStateList? {
        return getColor(context)?.let { ColorStateList.valueOf(it) }
    }

    /**
     * Throws NullPointerException when getColor yields null, as the base implementation always
     * does.
     */
    open fun requireColor(context: Context): Int = getColor(context)!!
}
