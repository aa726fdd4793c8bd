/*
 * Attaches to a WebView to log page loads, errors, auth and SSL prompts and scale changes, and
 * passes unhandled key events to the BridgeWebViewClientCallback given at construction. Every
 * interception hook returns null or false, so the WebView itself fetches resources, follows URLs
 * and handles keys. Several overrides have empty bodies or only log.
 */
package com.drabelix.tvbridge.webview.client

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.InputEvent
import android.view.KeyEvent
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class BridgeWebViewClient(private val callback: BridgeWebViewClientCallback) : WebViewClient() {
    companion object {
        private const val LOGTAG = "24iWebViewClient"
    }

    /**
     * Receives the keys that the WebView hands to onUnhandledKeyEvent once the page has left them
     * unconsumed.
     */
    interface BridgeWebViewClientCallback {
        fun onUnhandledKeyEvent(view: WebView, event: KeyEvent)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
    }

    override fun onFormResubmission(view: WebView, dontResend: Message?, resend: Message?) {
        Log.v(LOGTAG, "onFormResubmission")
    }

    override fun onLoadResource(view: WebView, url: String?) {
    }

    override fun onPageFinished(view: WebView, url: String?) {
        Log.v(LOGTAG, "onPageFinished - $url")
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        Log.v(LOGTAG, "onPageStarted - $url")
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Log.v(LOGTAG, "onReceivedError (<=22) - $description")
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // This overload and WebResourceError.description exist only from API 23, so the guard
        // keeps the log call from running on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.v(LOGTAG, "onReceivedError (>=23) - ${error.description}")
        }
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        Log.v(LOGTAG, "onReceivedHttpAuthRequest - $host")
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        // Uses the same API 23 guard as the error overload above; the status code and reason
        // phrase come from the error response.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.v(LOGTAG, "onReceivedError (>=23) - ${errorResponse.statusCode} ${errorResponse.reasonPhrase}")
        }
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onReceivedLoginRequest(view: WebView, realm: String, account: String?, args: String?) {
        Log.v(LOGTAG, "onReceivedLoginRequest - $realm")
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        Log.v(LOGTAG, "onReceivedSslError - $error")
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        Log.v(LOGTAG, "onScaleChanged - oldScale: $oldScale, newScale: $newScale")
    }

    /**
     * Declared final, so subclasses cannot change it; it logs the event and passes it nowhere
     * else.
     */
    final override fun onUnhandledInputEvent(view: WebView?, event: InputEvent) {
        Log.v(LOGTAG, "onUnhandledInputEvent (>=21) - $event")
    }

    /**
     * Hands the key straight to the callback given at construction.
     */
    override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
        callback.onUnhandledKeyEvent(view, event)
    }

    /**
     * Returning null lets the WebView load the request normally.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return null
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
        return null
    }

    /**
     * False lets the WebView and the page receive every key.
     */
    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
        return false
    }

    /**
     * False makes the WebView load the URL itself rather than leaving that navigation to the app.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Log.v(LOGTAG, "shouldOverrideUrlLoading - $url")
        return false
    }
}
