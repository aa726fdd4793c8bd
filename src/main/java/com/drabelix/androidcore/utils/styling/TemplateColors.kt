/*
 * Holds one shared set of colours, opacity levels and typefaces, and applies those opacity levels
 * as alpha to colours.
 */
package com.drabelix.androidcore.utils.styling

import androidx.core.graphics.ColorUtils

class TemplateColors private constructor() {
    var colorPalette: ColorPalette = ColorPalette()
    var opacity: Opacity = Opacity()
    var typefacePalette: TypefacePalette = TypefacePalette()

    companion object {

        // Created with the class; the private constructor means every caller shares this object,
        // so changing its vars affects everyone.
        private val instanceInternal = TemplateColors()

        @JvmStatic
        val instance: TemplateColors
            get() = instanceInternal

        @JvmStatic
        fun transparent(color: Int) = ColorUtils.setAlphaComponent(color, 0)

        @JvmStatic
        fun lowOpacity(color: Int) = ColorUtils.setAlphaComponent(color, instance.opacity.low)

        @JvmStatic
        fun mediumOpacity(color: Int) = ColorUtils.setAlphaComponent(color, instance.opacity.medium)

        @JvmStatic
        fun highOpacity(color: Int) = ColorUtils.setAlphaComponent(color, instance.opacity.high)
    }
}
