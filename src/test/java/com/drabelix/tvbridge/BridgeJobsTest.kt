/*
 * Runs the started web-view activity under Robolectric and calls its JavaScript bridge the way the
 * page would. Three shadows record what the app does: URLs loaded into the WebView, sound effects
 * played, and purchase checks. Each test must call startActivity first, since it fills the
 * lateinit fields that page, press and loaded rely on. page runs a bridge call on a worker thread
 * while draining the main looper. events turns the dispatched javascript: URLs into short strings
 * and clears the record, so each check sees only what happened since the previous one.
 */
package com.drabelix.tvbridge

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.drabelix.tvbridge.bridge.BridgeFromJavaScript
import com.drabelix.tvbridge.databinding.ActivityWebViewBinding
import com.drabelix.tvbridge.common.NullIapService
import com.drabelix.tvbridge.console.MediaServer
import com.drabelix.tvbridge.global.BaseApplication
import com.drabelix.tvbridge.webview.view.WebViewActivity
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.text.SimpleDateFormat
import java.util.concurrent.FutureTask

/** Records every URL the app loads into a WebView. */
@Implements(WebView::class)
class LoadedUrlsWebView : ShadowWebView() {
    /**
     * Appended after the superclass call, so the shadow's lastLoadedUrl stays current too;
     * events() empties this list.
     */
    val loaded = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        loaded += url
    }
}

/** Records the sound effects played. */
@Implements(AudioManager::class)
class ClickRecordingAudioManager : ShadowAudioManager() {
    val effects = mutableListOf<Int>()

    @Implementation
    fun playSoundEffect(effectType: Int) {
        // Replaces AudioManager.playSoundEffect, so effects only land in this list.
        effects += effectType
    }
}

/** Counts the purchase service's checks for new purchases (which do nothing in NullIapService). */
@Implements(NullIapService::class)
class CountingIapService {
    @Implementation
    fun checkNewPurchases() {
        checks++
    }

    companion object {
        /**
         * Static, so it outlives a test; start() zeroes it before each one.
         */
        var checks = 0
    }
}

/** The page's bridge jobs and the remote keys, through the started app. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [LoadedUrlsWebView::class, ClickRecordingAudioManager::class, CountingIapService::class],
    instrumentedPackages = ["com.drabelix.tvbridge.common"]
)
/**
 * instrumentedPackages makes Robolectric instrument the app's common package, which
 * CountingIapService needs in order to shadow NullIapService; app classes are not instrumented
 * otherwise.
 */
class BridgeJobsTest {
    /**
     * Getters, so each read sees the current test's application and component; the configuration
     * is app-wide and outlives any one activity.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BaseApplication
    private val config get() = app.getComponent()!!.configuration
    private lateinit var controller: ActivityController<WebViewActivity>
    private lateinit var activity: WebViewActivity
    private lateinit var webView: WebView
    private lateinit var bridge: BridgeFromJavaScript

    @Before
    fun start() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        CountingIapService.checks = 0
    }

    private fun startActivity() {
        // setup() takes the activity through create, start and resume, so the WebView and its
        // bridge exist for the next lines.
        controller = Robolectric.buildActivity(WebViewActivity::class.java).setup()
        activity = controller.get()
        webView = activity.findViewById(R.id.webview)
        bridge = shadowOf(webView).getJavascriptInterface(WebViewModel.JAVA_SCRIPT_BRIDGE) as BridgeFromJavaScript
    }

    /**
     * Read from the current webView, so after a new activity it is that WebView's list.
     */
    private val loaded get() = Shadow.extract<LoadedUrlsWebView>(webView).loaded

    /** The page's events so far, as "name [keyCode] [message]"; forgets all loaded URLs. */
    private fun events(): List<String> = loaded.filter { it.startsWith("javascript:") }.map {
        // Turns a dispatched script into its event name, plus keyCode and message when present: a
        // script holding initEvent('keydown' and keyCode=20 reads "keydown 20". Every javascript:
        // URL must contain initEvent or the !! throws, and a message stops at its first single
        // quote.
        Regex("initEvent\\('(\\w+)'").find(it)!!.groupValues[1] +
            (Regex("keyCode=(\\d+)").find(it)?.let { m -> " " + m.groupValues[1] } ?: "") +
            (Regex("message='([^']*)'").find(it)?.let { m -> " " + m.groupValues[1] } ?: "")
    }.also { loaded.clear() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Calls the bridge as the page's script does: from another thread, the main looper running. */
    private fun <T> page(call: BridgeFromJavaScript.() -> T): T {
        // The bridge call runs on its own thread while this thread keeps idling the main looper.
        // Calls that hand work to the main thread and wait for it can therefore finish instead of
        // hanging.
        val task = FutureTask { bridge.call() }
        Thread(task).start()
        while (!task.isDone) {
            idle()
            Thread.sleep(1)
        }
        // One more drain runs what the call posted just before returning; task.get() then gives
        // its result or rethrows its failure.
        idle()
        return task.get()
    }

    /** Presses a remote key through the activity; answers whether press and release were consumed. */
    private fun press(code: Int, long: Boolean = false): List<Boolean> {
        // All events share the down time t. The long press adds a repeat at t + 500 with repeat
        // count 1 and FLAG_LONG_PRESS, and the release comes at t + 600. The answers are [down,
        // up], or [down, long, up].
        val t = SystemClock.uptimeMillis()
        val answers = mutableListOf(activity.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0)))
        if (long) answers += activity.dispatchKeyEvent(KeyEvent(t, t + 500, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS))
        answers += activity.dispatchKeyEvent(KeyEvent(t, t + 600, KeyEvent.ACTION_UP, code, 0))
        idle()
        return answers
    }

    @Test
    fun localStorageSurvivesNewActivity() {
        startActivity()
        page { bridgeJavaScriptToAndroid_SaveToLocalStorage("k", "v") }
        page { bridgeJavaScriptToAndroid_SaveToLocalStorage("gone", "x") }
        page { bridgeJavaScriptToAndroid_RemoveFromLocalStorage("gone") }
        assertEquals("v", page { bridgeJavaScriptToAndroid_GetFromLocalStorage("k") })
        // Removed and never-set keys both read back as null.
        assertNull(page { bridgeJavaScriptToAndroid_GetFromLocalStorage("gone") })
        assertNull(page { bridgeJavaScriptToAndroid_GetFromLocalStorage("unknown") })
        // The values live in shared preferences, which is why a new activity still finds them.
        assertEquals("v", app.getSharedPreferences("com.drabelix.tvbridge", Context.MODE_PRIVATE).getString("k", null))

        controller.pause().stop().destroy()
        startActivity()
        assertEquals("v", page { bridgeJavaScriptToAndroid_GetFromLocalStorage("k") })
    }

    @Test
    fun deviceInfoDateTimeSignDataAndMessage() {
        startActivity()
        val info = JSONObject(page { bridgeJavaScriptToAndroid_GetDeviceInfo() }!!)
        assertEquals(listOf("deviceBrand", "deviceModel", "osVersion"), info.keys().asSequence().sorted().toList())
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("osVersion"))
        // SimpleDateFormat() uses the default locale's short date and time pattern, which has no
        // seconds. The parsed time can lag by up to a minute, and the 120 s bound allows for that.
        val now = SimpleDateFormat().parse(page { bridgeJavaScriptToAndroid_GetCurrentDateTime() }!!)
        assertTrue(Math.abs(now.time - System.currentTimeMillis()) < 120_000)
        // Signing answers an empty string, both for JSON data and for null.
        assertEquals("", page { bridgeJavaScriptToAndroid_SignData("{\"a\":1}") })
        assertEquals("", page { bridgeJavaScriptToAndroid_SignData(null) })

        page { bridgeJavaScriptToAndroid_Message("hello page") }
        assertEquals("hello page", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun audioFocusIsRequestedAndAbandonedWithOneListener() {
        startActivity()
        val audio = shadowOf(activity.getSystemService(AudioManager::class.java))
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_FAILED, page { bridgeJavaScriptToAndroid_RequestAudioFocus() })
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, page { bridgeJavaScriptToAndroid_RequestAudioFocus() })
        page { bridgeJavaScriptToAndroid_AbandonAudioFocus() }
        // The listener given up is the very object the last request used, so request and abandon
        // share one listener.
        assertSame(audio.lastAudioFocusRequest.listener, audio.lastAbandonedAudioFocusListener)
    }

    @Test
    fun purchasesAnswerUnpaid() {
        startActivity()
        // Starting the activity already leads to two purchase checks.
        assertEquals(2, CountingIapService.checks)
        events()
        page { bridgeJavaScriptToAndroid_getInAppProductDetail(arrayOf("a", "b")) }
        page { bridgeReceiptIAPValidation("sku1") }
        page { bridgeReceiptAmazonIAPValidation("sku2") }
        // Product details and both receipt validations each answer with one error event carrying
        // "Purchase failed".
        assertEquals(listOf("onInAppProductDetailError Purchase failed", "iapError Purchase failed", "iapError Purchase failed"), events())

        page { bridgeReceiptIAPValidation("") }
        page { bridgeReceiptIAPValidated("receipt") }
        page { bridgeReceiptAmazonIAPValidated(null) }
        controller.pause().resume()
        // An empty SKU, the two validated calls and a pause/resume dispatch nothing to the page;
        // the pause/resume adds the third check.
        assertEquals(listOf<String>(), events())
        assertEquals(3, CountingIapService.checks)
    }

    @Test
    fun backStopsPlayerRunsActivityBackAndReloadsAppUrl() {
        val media = MediaServer()
        // finally stops the media server even when an assertion fails.
        try {
            startActivity()
            page { bridgeJavaScriptToAndroid_SetVideoPath("{\"streamUrl\":\"${media.baseUrl}video.mp4\"}", "video/mp4") }
            assertTrue(page { bridgeJavaScriptToAndroid_IsInPlayer() })
            // While playing, the player keys the WebView gets reach the page from WebViewModel's preview.
            events()
            assertTrue(webView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)))
            assertTrue(webView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP)))
            // 86 is KEYCODE_MEDIA_STOP; both edges reach the page, and the WebView reports them
            // consumed.
            assertEquals(listOf("keydown 86", "keyup 86"), events())

            page { bridgeJavaScriptToAndroid_Back() }
            assertFalse(page { bridgeJavaScriptToAndroid_IsInPlayer() })
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.black_curtain).visibility)
            assertTrue(activity.isFinishing)
            // After the key events were cleared, Back loaded the base URL and nothing else, not
            // even an event script.
            assertEquals(listOf(config.baseUrl), loaded)
        } finally {
            media.stop()
        }
    }

    @Test
    fun keysGoToThePageUnlessTheUrlSetterHasFocus() {
        startActivity()
        // The app's AudioManager seen through its shadow; effects collects every sound effect
        // played.
        val clicks = Shadow.extract<ClickRecordingAudioManager>(app.getSystemService(AudioManager::class.java)).effects
        events()
        // For D-pad down, the activity does not consume the press but does consume the release.
        assertEquals(listOf(false, true), press(KeyEvent.KEYCODE_DPAD_DOWN))
        press(KeyEvent.KEYCODE_BACK, long = true)
        // 20 is D-pad down and 4 is Back; the long press adds a second keydown and a keypress
        // before keyup.
        assertEquals(listOf("keydown 20", "keyup 20", "keydown 4", "keydown 4", "keypress 4", "keyup 4"), events())
        // Not playing, the WebView's preview leaves player keys to it; keys it leaves unhandled reach the page through its client.
        assertFalse(webView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)))
        val client = shadowOf(webView).webViewClient
        client.onUnhandledKeyEvent(webView, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED))
        client.onUnhandledKeyEvent(webView, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED))
        // 183 is KEYCODE_PROG_RED; both edges reach the page through the client.
        assertEquals(listOf("keydown 183", "keyup 183"), events())
        // Only one click so far, though Back, the stop key and the red key were sent too.
        assertEquals(listOf(AudioManager.FX_KEY_CLICK), clicks)

        // With the URL setter focused, left/right move focus between field and Go, centre presses Go.
        val url = activity.findViewById<EditText>(R.id.url)
        val go = activity.findViewById<View>(R.id.buttonGo)
        val setter = activity.findViewById<View>(R.id.urlSetter)
        assertEquals(View.GONE, setter.visibility)
        bindingModel().setUrlSetterVisible(true)
        // The setter shows only after the main looper runs the binding update.
        idle()
        assertEquals(View.VISIBLE, setter.visibility)
        activity.setUrlToView("http://localhost:8080/other")
        // Setting the URL focuses the field with the cursor at its end.
        assertTrue(url.hasFocus())
        assertEquals(url.text.length, url.selectionStart)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(go.hasFocus())
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(url.hasFocus())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Centre on Go loaded the typed URL, hid the setter and cleared focus from both views.
        assertEquals(listOf("http://localhost:8080/other"), loaded)
        assertEquals(View.GONE, setter.visibility)
        assertFalse(url.hasFocus() || go.hasFocus())
        // Five clicks: the earlier D-pad press plus right, left, right and centre here.
        assertEquals(5, clicks.size)

        // An empty URL loads nothing; with the touch sound off, D-pad keys are silent.
        config.isEnabledTouchSound = false
        bindingModel().setUrlSetterVisible(true)
        idle()
        activity.setUrlToView("")
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.GONE, setter.visibility)
        // loaded still holds only the earlier URL, so the empty one was not loaded.
        assertEquals(listOf("http://localhost:8080/other"), loaded)
        // The two D-pad presses added no clicks, since the touch sound is off.
        assertEquals(5, clicks.size)
    }

    /**
     * Finds the activity's data binding through the WebView's parent view and returns its view
     * model; both !! expect them to be set.
     */
    private fun bindingModel(): WebViewModel = DataBindingUtil.getBinding<ActivityWebViewBinding>(
        (activity.findViewById<View>(R.id.webview).parent as View))!!.viewModel!!

    @Test
    fun userAgentIsTheConfiguredOneElseTheManifests() {
        startActivity()
        // With nothing configured, the user agent comes from the user_agent string resource.
        assertEquals(app.getString(R.string.user_agent), webView.settings.userAgentString)
        controller.pause().stop().destroy()
        // Set between activities: the configuration outlives the destroyed activity, and the next
        // one applies the value at startup.
        config.userAgent.value = "PortalAgent/2"
        startActivity()
        assertEquals("PortalAgent/2", webView.settings.userAgentString)
    }
}
