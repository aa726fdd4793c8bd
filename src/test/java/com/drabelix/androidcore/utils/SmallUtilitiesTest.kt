/*
 * Checks three small helpers. ClickFilter accepts the first click and rejects a second one within
 * its 60_000 window. ColorHelper drops the alpha when formatting a colour. DigestUtils.sha256
 * returns uppercase hex.
 */
package com.drabelix.androidcore.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SmallUtilitiesTest {
    @Test
    fun utilities() {
        val filter = ClickFilter(60_000)
        assertTrue(filter.verifyClick())
        assertFalse(filter.verifyClick())
        assertEquals("#FF0000", ColorHelper.colorToString(0x80FF0000.toInt()))
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", DigestUtils.sha256("abc".toByteArray()))
    }
}
