/*
 * Builds small "javascript:" scripts that create a DOM event, set fields on it and dispatch it on
 * document, so native code can notify the web page of media, track, key and in-app purchase
 * results. Each public method only builds the script string, optionally logs it, and passes it to
 * the function given at construction, which decides how and where it runs. Text placed inside
 * single-quoted literals goes through escapeJs first; event names, key codes and the SKU lists are
 * inserted as given.
 */
package com.drabelix.tvbridge.bridge

import android.util.Log

import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.tvbridge.webview.parser.TrackJsonModelParser

/**
 * executeJavaScript receives each complete script, including its "javascript:" prefix.
 */
class BridgeToJavaScript(private val executeJavaScript: (String) -> Unit) {

    fun bridgeAndroidToJavaScript_MediaTrackEvent(mediaEvent: String, tracks: List<TrackInfo>) {
        // The tracks are turned into JSON text and delivered as a string property, so page code
        // has to parse evt.tracks itself.
        val tracksJSON = TrackJsonModelParser.toJson(tracks)
        Log.d("JavaScriptBridge", tracksJSON)
        val script = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('${mediaEvent}',true,true);" +
                "evt.tracks='${escapeJs(tracksJSON)}';" +
                "document.dispatchEvent(evt);" +
                "})())"
        Log.v("JavaScriptBridge", script)

        executeJavaScript(script)
    }

    fun bridgeAndroidToJavaScript_MediaEvent(mediaEvent: String) {
        Log.d("JavaScriptBridge", "bridgeAndroidToJavaScript_MediaEvent ${mediaEvent}")

        val script = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('${mediaEvent}',true,true);" +
                "document.dispatchEvent(evt);" +
                "})())"
        executeJavaScript(script)
    }

    fun bridgeAndroidToJavaScript_KeyEvent(keyCode: Int, keyEvent: String) {
        Log.d("JavaScriptBridge", "bridgeAndroidToJavaScript_KeyEvent keyCode = $keyCode")
        val script = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('${keyEvent}',true,true);" +
                "evt.keyCode=$keyCode;" +
                "evt.which=$keyCode;" +
                "document.dispatchEvent(evt);" +
                "})())"
        executeJavaScript(script)
    }

    fun bridgeAndroidToJavaScript_IAPValidationSuccess(userId: String, receiptId: String, sku: String) {
        Log.d("JavaScriptBridge", "bridgeAndroidToJavaScript_IAPValidationSuccess sku=$sku receiptId=$receiptId")
        val script = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('iapSuccess',true,true);" +
                "evt.userId='${escapeJs(userId)}';" +
                "evt.receiptId='${escapeJs(receiptId)}';" +
                "evt.sku='${escapeJs(sku)}';" +
                "document.dispatchEvent(evt);" +
                "})())"
        executeJavaScript(script)
    }
    fun bridgeAndroidToJavaScript_IAPValidationError(message: String) {
        Log.d("JavaScriptBridge", "bridgeAndroidToJavaScript_IAPValidationError")
        val script = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('iapError',true,true);" +
                "evt.message='${escapeJs(message)}';" +
                "document.dispatchEvent(evt);" +
                "})())"
        executeJavaScript(script)
    }
    /**
     * okSkus and badSkus are inserted without quotes, so each must already be a valid JavaScript
     * expression, for example JSON array text like ["a","b"]; a bare word would be read as a
     * variable name.
     */
    fun bridgeIAPGetProductDataSuccess(okSkus: String, badSkus: String) {
        Log.d("JavaScriptBridge", "bridgeIAPGetProductDataSuccess ok=$okSkus bad=$badSkus")
        val script = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('onInAppProductDetailSuccess',true,true);" +
                "evt.okSkus=$okSkus;" +
                "evt.badSkus=$badSkus;" +
                "document.dispatchEvent(evt);" +
                "})())"
        executeJavaScript(script)
    }
    fun bridgeIAPGetProductDataFail(reason: String) {
        Log.d("JavaScriptBridge", "bridgeIAPGetProductDataFail")
        val script = "javascript:((function dispatchEvent(){" +
                "var evt = document.createEvent('Events');" +
                "evt.initEvent('onInAppProductDetailError',true,true);" +
                "evt.message='${escapeJs(reason)}';" +
                "document.dispatchEvent(evt);" +
                "})())"
        executeJavaScript(script)
    }

    /**
     * Escapes a value so that it can be placed inside a single-quoted JavaScript string literal.
     */
    private fun escapeJs(value: String): String =
        value.replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
}
