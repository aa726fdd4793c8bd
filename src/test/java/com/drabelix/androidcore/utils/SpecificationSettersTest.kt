/*
 * Applies specifications to ImageView and TextView through the top-level setters and reads back
 * the resolved view properties. These are colour drawables for the background and image, a tint
 * list, the text size and the text colour. The test runs at xhdpi, so dip sizes become twice as
 * many pixels.
 */
package com.drabelix.androidcore.utils

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Specifications reach views through the top-level setters (density 2). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "xhdpi")
class SpecificationSettersTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun settersApplyResolvedValues() {
        val image = ImageView(context)
        image.setBackgroundSpecification(ColorImageSpecification(FixedColorSpecification(Color.BLACK).withOpacity(.75f)))
        // Opacity is resolved before the drawable is made, and .75 of black is 0xBF000000.
        assertEquals(0xBF000000.toInt(), (image.background as ColorDrawable).color)
        image.setImageSpecification(ColorImageSpecification(Color.RED))
        // An Int colour passed straight to ColorImageSpecification gives the same kind of
        // drawable.
        assertEquals(Color.RED, (image.drawable as ColorDrawable).color)
        setImageSpecification(image, null)
        // A null specification clears the image.
        assertNull(image.drawable)
        setTint(image, FixedColorSpecification(Color.GREEN))
        // The tint becomes a colour state list whose default colour is green.
        assertEquals(Color.GREEN, image.imageTintList!!.defaultColor)

        val text = TextView(context)
        setTextSizeSpecification(text, FixedDimensionSpecification(16f))
        // 16 dip at density 2 gives a 32 px text size.
        assertEquals(32f, text.textSize, 0f)
        setTextColorSpecification(text, FixedColorSpecification(Color.BLUE))
        assertEquals(Color.BLUE, text.currentTextColor)
    }
}
