/*
 * Checks that TemplateColorSpecification reads TemplateColors.instance each time a colour is
 * resolved and does not keep an earlier result. The accent first resolves from the current
 * palette. After the palette is swapped it resolves to the new palette's value. The shared
 * singleton palette is put back in finally, so later tests see the original.
 */
package com.drabelix.androidcore.utils

import android.app.Application
import com.drabelix.androidcore.utils.styling.ColorPalette
import com.drabelix.androidcore.utils.styling.TemplateColors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The template colour specification reads the palette when resolved, so a new palette recolours it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TemplateColorsTest {
    @Test
    fun replacedPaletteRecoloursLaterReaders() {
        val context = RuntimeEnvironment.getApplication()
        val original = TemplateColors.instance.colorPalette
        try {
            assertEquals(0xFFCC568A.toInt(), TemplateColorSpecification.accent.getColor(context))
            // For this input, highOpacity keeps the RGB bits and replaces the alpha byte FF with
            // BF.
            assertEquals(0xBFCC568A.toInt(), TemplateColors.highOpacity(0xFFCC568A.toInt()))
            // Of the seven entries, only the sixth differs from the others, so the next assertion
            // shows that accent reads that one: #00FF00 resolves to 0xFF00FF00.
            TemplateColors.instance.colorPalette = ColorPalette("#000000", "#000000", "#000000", "#FFFFFF", "#FFFFFF", "#00FF00", "#000000")
            assertEquals(0xFF00FF00.toInt(), TemplateColorSpecification.accent.getColor(context))
        } finally {
            TemplateColors.instance.colorPalette = original
        }
    }
}
