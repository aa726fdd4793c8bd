/*
 * Sets up every WebViewActivity test: a Robolectric WebView shadow records the events the app
 * dispatches into the page, and PlayerAppTest starts the activity and finds its JavaScript bridge.
 * PlayerAppTest also moves the paused main looper in step with the wall clock. Tests call the
 * bridge through page, which runs the call on another thread while step keeps the main thread
 * going. They wait with run, until or awaitEvent, all of which step the looper. startApp clears
 * the events, and stopApp stops the video before tearing down the activity and the media server.
 */
package com.drabelix.tvbridge

import android.os.Looper
import android.webkit.WebView
import com.drabelix.smartexoplayer.SmartPlayer
import com.drabelix.smartexoplayer.ui.SmartExoPlayerView
import com.drabelix.tvbridge.bridge.BridgeFromJavaScript
import com.drabelix.tvbridge.console.DeviceDrm
import com.drabelix.tvbridge.console.DeviceMedia
import com.drabelix.tvbridge.console.MediaServer
import com.drabelix.tvbridge.console.PageEvents
import com.drabelix.tvbridge.console.RealTimeAudioTrack
import com.drabelix.tvbridge.webview.view.WebViewActivity
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWebView
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Records what the page gets: every javascript: URL as the event it dispatches. */
@Implements(WebView::class)
class PageEventsWebView : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        // Only descriptions starting with "event " are kept, minus that prefix, so "event playing"
        // is stored as "playing"; other URLs load unrecorded.
        PageEvents.describe(url).takeIf { it.startsWith("event ") }?.let { events.add(it.removePrefix("event ")) }
    }

    companion object {
        /**
         * Static, so the test reads what any WebView shadow saw. Copy-on-write lets a test iterate
         * the list while another thread adds, without ConcurrentModificationException.
         */
        val events = CopyOnWriteArrayList<String>()
    }
}

/**
 * Starts WebViewActivity on a media server of its own (stubs/media, free port) with the device's
 * decoders, and calls the bridge as the page does. The main thread runs in real time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageEventsWebView::class, RealTimeAudioTrack::class, DeviceDrm::class])
abstract class PlayerAppTest {
    protected lateinit var media: MediaServer
    protected lateinit var controller: ActivityController<WebViewActivity>
    protected lateinit var bridge: BridgeFromJavaScript
    protected val events get() = PageEventsWebView.events
    protected val activity get() = controller.get()
    protected val playerView get() = activity.findViewById<SmartExoPlayerView>(R.id.exoplayer_view)
    protected val player get() = playerView.player as SmartPlayer
    private var last = 0L

    @Before
    fun startApp() {
        // Gives every ShadowMediaPlayer data source media info, so any source set during a test
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        DeviceMedia.install()
        events.clear()
        media = MediaServer(0)
        // Clock baseline for step, taken before the activity starts so the first step advances the
        // looper by all real time spent since.
        last = System.currentTimeMillis()
        controller = startActivity()
    }

    @After
    fun stopApp() {
        // The video is stopped while the activity is still alive and gets 50 ms to settle before
        // the lifecycle is taken down.
        bridge.bridgeJavaScriptToAndroid_StopVideo()
        run(50)
        controller.pause().stop().destroy()
        media.stop()
    }

    protected fun startActivity(): ActivityController<WebViewActivity> =
        Robolectric.buildActivity(WebViewActivity::class.java).setup().also {
            // The bridge is the object registered on the WebView under JAVA_SCRIPT_BRIDGE, read
            // back from the shadow.
            bridge = shadowOf(it.get().findViewById<WebView>(R.id.webview))
                .getJavascriptInterface(WebViewModel.JAVA_SCRIPT_BRIDGE) as BridgeFromJavaScript
        }

    protected fun url(path: String) = media.baseUrl + path

    private fun step() {
        Thread.sleep(5)
        val now = System.currentTimeMillis()
        // Advances the looper by exactly the wall time since the previous step, so app timers
        // track real time. For example, 7 ms elapsed runs every task due within those 7 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
        last = now
    }

    /** Lets the app run for that long. */
    protected fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // do-while, so even run(0) takes one step.
        do step() while (System.currentTimeMillis() < end)
    }

    /** Lets the app run until the condition holds (fails after the timeout). */
    protected fun until(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The message lists every event the page got, to show how far the app came.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; page got $events")
            step()
        }
    }

    protected fun awaitEvent(name: String, timeoutMs: Long = 15_000) =
        until("event $name", timeoutMs) { events.any { it == name || it.startsWith("$name ") } }

    /** Calls the bridge from a thread of its own, as the page's script does, the main thread running. */
    protected fun <T> page(call: BridgeFromJavaScript.() -> T): T {
        var answer: Result<T>? = null
        // runCatching keeps an exception thrown by the call so it is rethrown on the test thread.
        val caller = Thread { answer = runCatching { bridge.call() } }.apply { start() }
        // The main looper keeps running while the caller lives, so work the call hands to the main
        // thread can finish. Once isAlive is false, the caller's write to answer is visible here.
        while (caller.isAlive) step()
        return answer!!.getOrThrow()
    }
}
