/*
 * Resolves number, dimension and colour specifications built with operators, against an xhdpi
 * context. Dimensions default to dip, so each expected pixel value is twice the dip result. Number
 * expressions resolve with no density involved.
 */
package com.drabelix.androidcore.utils

import android.app.Application
import android.graphics.Color
import android.util.TypedValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each operator computes its own operation (density 2). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "xhdpi")
class SpecificationOperatorsTest {
    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun numberOperators() {
        val six = FixedNumberSpecification(6f)
        val two = FixedNumberSpecification(2f)
        assertEquals(8f, (six + two).requireFloat(context), 0f)
        assertEquals(4f, (six - two).requireFloat(context), 0f)
        assertEquals(12f, (six * two).requireFloat(context), 0f)
        assertEquals(3f, (six / 2).requireFloat(context), 0f)
    }

    @Test
    fun dimensionOperators() {
        val a = FixedDimensionSpecification(16f)
        val b = FixedDimensionSpecification(24f)
        // (16 + 24) dip × 2 = 80 px.
        assertEquals(80f, (a + b).requireDimension(context), 0f)
        // max picks 24 dip, which is 48 px.
        assertEquals(48f, max(a, b).requireDimension(context), 0f)
        // 16 × 2 = 32 dip, which is 64 px.
        assertEquals(64f, (a * 2).requireDimension(context), 0f)
        // 16 / 2 = 8 dip, which is 16 px.
        assertEquals(16f, (a / FixedNumberSpecification(2f)).requireDimension(context), 0f)
        // Dividing two px dimensions gives a plain number, 300 / 100 = 3, with no density applied.
        assertEquals(3f, (FixedDimensionSpecification(300f, TypedValue.COMPLEX_UNIT_PX) / FixedDimensionSpecification(100f, TypedValue.COMPLEX_UNIT_PX)).requireFloat(context), 0f)
    }

    @Test
    fun colorOperators() {
        // Opacity .75 on black gives an alpha of 0.75 × 255 ≈ 191, which is 0xBF.
        assertEquals(0xBF000000.toInt(), FixedColorSpecification(Color.BLACK).withOpacity(.75f).getColor(context))
        // Equal weights average red and blue channel by channel, and 255 / 2 rounds to 0x80.
        assertEquals(0xFF800080.toInt(), MixedColorSpecification(FixedColorSpecification(Color.RED) to 1f, FixedColorSpecification(Color.BLUE) to 1f).getColor(context))
    }
}
