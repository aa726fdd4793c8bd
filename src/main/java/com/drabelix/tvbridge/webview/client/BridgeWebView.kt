/*
 * Sets up a transparent WebView with JavaScript, DOM storage, wide viewport and autoplay on, and
 * lets callers see key events first. The user agent comes from the application's BridgeConfig when
 * one is set, otherwise from the manifest meta-data read by the userAgent getter. Settings are
 * applied once in init; previewKeyEvent can be set or cleared at any time afterwards.
 */
package com.drabelix.tvbridge.webview.client

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import com.drabelix.tvbridge.configuration.BridgeConfig
import com.drabelix.tvbridge.global.BaseApplication

class BridgeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    companion object {
        private const val LOG = "24iWebView"
        /**
         * Writes the current zoom, viewport and JavaScript settings to the verbose log, one line
         * each.
         */
        private fun logWebViewSettings(webSettings: WebSettings) {
            Log.v(LOG, "logWebViewSettings")
            Log.v(LOG, " * supportZoom: ${webSettings.supportZoom()}")
            Log.v(LOG, " * getBuiltInZoomControls: ${webSettings.builtInZoomControls}")
            Log.v(LOG, " * getDisplayZoomControls: ${webSettings.displayZoomControls}")
            Log.v(LOG, " * getLoadWithOverviewMode: ${webSettings.loadWithOverviewMode}")
            Log.v(LOG, " * getUseWideViewPort: ${webSettings.useWideViewPort}")
            Log.v(LOG, " * getJavaScriptEnabled: ${webSettings.javaScriptEnabled}")
            Log.v(LOG, " * getJavaScriptCanOpenWindowsAutomatically: ${webSettings.javaScriptCanOpenWindowsAutomatically}")
        }
    }

    /**
     * Looked up again on every access with no caching; it is null when the application context is
     * not a BaseApplication or its component or configuration is null.
     */
    private val config: BridgeConfig?
        get() = (context.applicationContext as? BaseApplication)?.getComponent()?.configuration

    init {
        setBackgroundColor(Color.TRANSPARENT)
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // Lets media start playing without a tap or key press first.
            mediaPlaybackRequiresUserGesture = false
            // The config value wins; the manifest fallback is read only when the config or its
            // userAgent is null.
            userAgentString = config?.userAgent?.value ?: this@BridgeWebView.userAgent
        }
    }

    /**
     * Sees each key event before normal dispatch; returning true consumes it, while false or no
     * hook lets the WebView handle it.
     */
    var previewKeyEvent: ((KeyEvent) -> Boolean)? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val preview = previewKeyEvent?.invoke(event)
        return if (preview == true) true else super.dispatchKeyEvent(event)
    }

    private val userAgent: String?
        @Suppress("DEPRECATION")
        get() {
            return try {
                val appInfo = context.packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
                // A missing metaData bundle throws the NullPointerException caught below; a
                // missing key just yields null.
                appInfo.metaData.getString("user-agent")
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(LOG, "Failed to load meta-data, NameNotFound: ${e.message}")
                "unknown"
            } catch (e: NullPointerException) {
                Log.e(LOG, "Failed to load meta-data, NullPointer: ${e.message}")
                "unknown"
            }
        }
}
