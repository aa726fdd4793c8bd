/*
 * Checks that specifications behave as value objects. Resource specifications compare by resource
 * name and typeface style, fixed dimensions by value and unit, and expressions by operator and
 * operands. Equal objects must also hash alike, as the hashCode check shows for resource integers.
 */
package com.drabelix.androidcore.utils

import android.graphics.Typeface
import android.util.TypedValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** Specifications compare by value, so setters that skip equal values stay correct. */
class SpecificationEqualityTest {
    @Test
    fun resourceSpecificationsEqualByResource() {
        assertEquals(ResourceIntegerSpecification("columns"), ResourceIntegerSpecification("columns"))
        assertEquals(ResourceIntegerSpecification("columns").hashCode(), ResourceIntegerSpecification("columns").hashCode())
        assertEquals(ResourceBooleanSpecification("is_tablet"), ResourceBooleanSpecification("is_tablet"))
        assertEquals(ResourceTypefaceSpecification("body", Typeface.BOLD), ResourceTypefaceSpecification("body", Typeface.BOLD))
        assertNotEquals(ResourceTypefaceSpecification("body", Typeface.BOLD), ResourceTypefaceSpecification("body", Typeface.NORMAL))
    }

    @Test
    fun unitTakesPartInDimensionEquality() {
        // Leaving out the unit equals passing COMPLEX_UNIT_DIP.
        assertEquals(FixedDimensionSpecification(10f), FixedDimensionSpecification(10f, TypedValue.COMPLEX_UNIT_DIP))
        // The same number in px and in dip is a different specification.
        assertNotEquals(FixedDimensionSpecification(10f, TypedValue.COMPLEX_UNIT_PX), FixedDimensionSpecification(10f, TypedValue.COMPLEX_UNIT_DIP))
    }

    @Test
    fun expressionsEqualByOperands() {
        val a = FixedNumberSpecification(2f)
        assertEquals(a * FixedNumberSpecification(3f), a * FixedNumberSpecification(3f))
        // The same operands with a different operator are not equal.
        assertNotEquals(a * FixedNumberSpecification(3f), a + FixedNumberSpecification(3f))
    }
}
