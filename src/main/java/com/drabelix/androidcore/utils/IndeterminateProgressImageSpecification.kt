/*
 * Describes a spinner drawable by its color alone; each getImmediateDrawable call builds a new
 * CircularProgressDrawable, so no two views share one animation.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * An indeterminate spinner in the given color. Each drawable is returned already running.
 */
class IndeterminateProgressImageSpecification(val color: ColorSpecification) : ImageSpecification() {

    /**
     * The copy shares the same ColorSpecification object.
     */
    override fun copy(): ImageSpecification = IndeterminateProgressImageSpecification(color)

    /**
     * A color that resolves to null falls back to white.
     */
    override fun getImmediateDrawable(context: Context): Drawable? = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.LARGE)
        setColorSchemeColors(color.getColor(context) ?: Color.WHITE)
        start()
    }

    /**
     * Equality also requires the base class's check, and hashCode folds color into the base hash
     * so that equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean = other is IndeterminateProgressImageSpecification && color == other.color && super.equals(other)

    override fun hashCode(): Int = super.hashCode() * 31 + color.hashCode()

    override fun toString(): String = "IndeterminateProgressImageSpecification($color)"
}
