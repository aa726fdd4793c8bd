/*
 * Alpha levels on the 0–255 scale used by TemplateColors; 128 is about half.
 */
package com.drabelix.androidcore.utils.styling

class Opacity (
    val low: Int = 64,
    val medium: Int = 128,
    val high: Int = 191
)
