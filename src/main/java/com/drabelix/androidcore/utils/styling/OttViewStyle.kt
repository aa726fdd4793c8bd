/*
 * Contract for a view's size, margin, padding and background ImageSpecification.
 */
package com.drabelix.androidcore.utils.styling

import android.graphics.Rect

import com.drabelix.androidcore.utils.ImageSpecification

interface OttViewStyle {
    val width: Int
    val height: Int
    val margin: Rect
    val padding: Rect
    val background: ImageSpecification
}
