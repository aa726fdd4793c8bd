/*
 * Contract for text styling: size, colour and a TypefaceSpecification.
 */
package com.drabelix.androidcore.utils.styling

import com.drabelix.androidcore.utils.TypefaceSpecification

interface OttTextStyle {
    val textSize: Int
    val textColor: Int
    val textStyle: TypefaceSpecification
}
