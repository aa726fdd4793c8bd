/*
 * Starts the web-view activity once and checks what startup leaves behind: the app component's
 * configuration, the JavaScript interface registered on the WebView, and the URL the WebView
 * loaded.
 */
package com.drabelix.tvbridge

import android.webkit.WebView
import com.drabelix.tvbridge.bridge.BridgeFromJavaScript
import com.drabelix.tvbridge.global.BaseApplication
import com.drabelix.tvbridge.webview.view.WebViewActivity
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsWithConfigurationBridgeAndBaseUrl() {
        // Every media source gets a 100 ms duration and no prepare delay, so any MediaPlayer used
        // during startup can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()

        val config = (RuntimeEnvironment.getApplication() as BaseApplication).getComponent()!!.configuration
        assertEquals("http://localhost:8080/", config.baseUrl)
        assertTrue(config.isEnabledTouchSound)
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertTrue(shadowOf(webView).getJavascriptInterface(WebViewModel.JAVA_SCRIPT_BRIDGE) is BridgeFromJavaScript)
        // The configured base URL is the page startup loaded last.
        assertEquals(config.baseUrl, shadowOf(webView).lastLoadedUrl)
    }
}
