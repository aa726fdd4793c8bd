/*
 * Checks two rules directly, without an activity. One is how IapException builds its message from
 * a status and an optional cause. The other is how BridgeToJavaScript escapes the strings it puts
 * into the scripts it hands to its callback.
 */
package com.drabelix.tvbridge

import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.tvbridge.bridge.BridgeToJavaScript
import com.drabelix.tvbridge.common.IapException
import com.google.android.exoplayer2.Format
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the page's bridge jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class BridgeRulesTest {
    @Test
    fun iapExceptionMessages() {
        val failed = IapException(IapException.STATUS_FAILED)
        assertEquals("FAILED", failed.status)
        // Without a cause, the message is the fixed prefix plus the status name.
        assertEquals("In-app payment failed: FAILED", failed.message)
        val cause = IllegalStateException("store unreachable")
        val withCause = IapException(IapException.STATUS_INVALID_SKU, cause)
        // A cause with a message lends that message. A null cause, or one without a message, keeps
        // the prefixed form, as the next two lines show.
        assertEquals("store unreachable", withCause.message)
        assertSame(cause, withCause.cause)
        assertEquals("In-app payment failed: NOT_SUPPORTED", IapException(IapException.STATUS_NOT_SUPPORTED, null).message)
        assertEquals("In-app payment failed: ALREADY_PURCHASED", IapException(IapException.STATUS_ALREADY_PURCHASED, Exception()).message)
    }

    @Test
    fun stringsAreEscapedInsideSingleQuotedLiterals() {
        val scripts = mutableListOf<String>()
        // The constructor takes the function each finished script is passed to; here the scripts
        // are collected in call order.
        val bridge = BridgeToJavaScript { scripts += it }
        val raw = "it's \\ \"x\"\n\r"
        // Single quote and backslash each get a backslash, newline and carriage return become \n
        // and \r, and double quotes stay as they are.
        val escaped = "it\\'s \\\\ \"x\"\\n\\r"
        bridge.bridgeAndroidToJavaScript_IAPValidationError(raw)
        bridge.bridgeIAPGetProductDataFail(raw)
        bridge.bridgeAndroidToJavaScript_IAPValidationSuccess(raw, "r'1", "s'1")
        bridge.bridgeAndroidToJavaScript_MediaTrackEvent("tracksChanged",
            listOf(TrackInfo("audio", "Director's cut", Format.Builder().build(), true)))

        assertTrue(scripts[0].contains("evt.initEvent('iapError',true,true);evt.message='$escaped';"))
        assertTrue(scripts[1].contains("evt.initEvent('onInAppProductDetailError',true,true);evt.message='$escaped';"))
        assertTrue(scripts[2].contains("evt.userId='$escaped';evt.receiptId='r\\'1';evt.sku='s\\'1';"))
        // A track name inside the JSON payload gets the same quote escaping.
        assertTrue(scripts[3].contains("\"name\":\"Director\\'s cut\""))
        scripts.forEach { assertTrue(it.startsWith("javascript:((function dispatchEvent(){") && it.endsWith("document.dispatchEvent(evt);})())")) }
    }
}
