package com.drabelix.androidcore.utils

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View

import java.util.Locale

import kotlin.math.roundToInt

object TextUtils {
    @JvmStatic
    fun isEmpty(input: String?) = input == null || input.isEmpty()

    /**
     * An empty string gives true, because all() holds when there are no characters; only null
     * gives false.
     */
    @JvmStatic
    fun isDigitsOnly(input: String?) = input != null && input.all { it.isDigit() }

    @JvmStatic
    fun length(s: String?): Int = s?.length ?: 0

    @JvmStatic
    fun capitalizeWord(input: String?): String? = input?.capitalize()

    @JvmStatic
    fun emptyIfNull(str: String?) = str ?: ""

    @JvmStatic
    fun nullIfEmpty(str: String?): String? = if (isEmpty(str)) null else str

    @JvmStatic
    fun equals(a: String?, b: String?) = a == b

    /**
     * Direction comes from the first character of the locale's name in its own language; an empty
     * display name (the root locale) gives left to right.
     */
    @JvmStatic
    fun getLayoutDirectionFromLocale(locale: Locale): Int {

        //Get the directionality of the locale
        val directionality = locale.getDisplayName(locale).firstOrNull()?.let { Character.getDirectionality(it) }

        //Set the layout direction to match the locale
        return if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
            //Right to left
            View.LAYOUT_DIRECTION_RTL
        } else {
            //Left to right
            View.LAYOUT_DIRECTION_LTR
        }
    }

    @JvmStatic
    fun getLineHeight(titleTextSize: Float, titleTypeface: Typeface): Int {
        val p = Paint()
        p.textSize = titleTextSize
        p.typeface = titleTypeface
        val metrics = p.fontMetrics
        // Full line box including leading, e.g. top -20, bottom 6, leading 1 gives 27 px.
        return (metrics.bottom - metrics.top + metrics.leading).roundToInt()
    }

    @JvmStatic
    @Deprecated("Use variant with Context")
    fun getLineHeight(titleTextSize: Float, titleTypeface: TypefaceSpecification): Int {
        return getLineHeight(titleTextSize, titleTypeface.getTypeface())
    }

    @JvmStatic
    fun getLineHeight(
        titleTextSize: Float,
        titleTypeface: TypefaceSpecification,
        context: Context
    ): Int {
        // A null from the context variant falls back to Typeface.DEFAULT.
        return getLineHeight(titleTextSize, titleTypeface.getTypeface(context) ?: Typeface.DEFAULT)
    }
}
