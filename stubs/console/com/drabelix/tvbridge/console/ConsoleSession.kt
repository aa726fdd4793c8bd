/* Part of the console stand-in (see AppConsole): the session it runs inside Robolectric. */
package com.drabelix.tvbridge.console

import android.os.Looper
import android.os.SystemClock
import android.media.AudioManager
import android.view.KeyEvent
import android.webkit.WebView
import com.drabelix.tvbridge.webview.view.WebViewActivity
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.lang.reflect.Method
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Prints every URL loaded into a WebView, as the page would see it. */
@Implements(WebView::class)
class PrintingWebView : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        println(PageEvents.describe(url))
    }
}

/** Prints the device's key click when the app plays it. */
@Implements(AudioManager::class)
class PrintingAudioManager : ShadowAudioManager() {
    @Implementation
    fun playSoundEffect(effectType: Int) = println(if (effectType == AudioManager.FX_KEY_CLICK) "click" else "sound effect $effectType")
}

object PageEvents {
    private val name = Regex("initEvent\\('([^']*)'")
    private val field = Regex("evt\\.(\\w+)=('[^'\\\\]*+(?:\\\\.[^'\\\\]*+)*+'|[^;]*);")

    fun describe(url: String): String {
        if (!url.startsWith("javascript:")) return "load $url"
        val event = name.find(url)?.groupValues?.get(1) ?: return "script $url"
        val fields = field.findAll(url).joinToString("") { " ${it.groupValues[1]}=${unquote(it.groupValues[2])}" }
        return "event $event$fields"
    }

    private fun unquote(v: String) =
        if (v.startsWith("'")) v.substring(1, v.length - 1).replace(Regex("\\\\(.)"), "$1") else v
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrintingWebView::class, PrintingAudioManager::class, RealTimeAudioTrack::class, DeviceDrm::class])
class ConsoleSession {
    @Test
    fun run() {
        // The device's media player knows the bundled click sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        DeviceMedia.install()
        val media = MediaServer(System.getProperty("media.port", "8080").toInt())
        println("media and licence server at ${media.baseUrl}")
        launch()

        val lines = LinkedBlockingQueue<String>()
        Thread {
            generateSequence(::readLine).forEach { lines.put(it) }
            lines.put(EOF)
        }.apply { isDaemon = true }.start()

        var toasts = ShadowToast.shownToastCount()
        while (true) {
            val line = lines.poll(0, TimeUnit.MILLISECONDS)
            if (line == EOF) break
            val words = line?.trim()?.split(Regex("\\s+"), 2)
            when {
                words == null || words[0].isEmpty() -> {}
                words[0] == "wait" -> repeat((words.getOrElse(1) { "0" }.toIntOrNull() ?: 0) / 20) { runFor(20) }
                words[0] == "key" || words[0] == "longkey" -> pressKey(activity, words.getOrElse(1) { "" }, words[0] == "longkey")
                words[0] == "app" -> callApp(activity, words.getOrElse(1) { "" })
                words[0] == "home" -> println("home: activity " + leave(words.getOrNull(1) == "destroy"))
                words[0] == "launch" -> launch()
                else -> callBridge(bridge, words[0], words.getOrElse(1) { "" })
            }
            runFor(if (line == null) 20 else 0)
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount()
                println("toast ${ShadowToast.getTextOfLatestToast()}")
            }
        }
        runFor(200)
        leave(true)
        media.stop()
        println("stopped")
    }

    private lateinit var controller: ActivityController<WebViewActivity>
    private lateinit var activity: WebViewActivity
    private lateinit var bridge: Any
    private var away: String? = "destroyed"

    /** The TV's launcher opens the app: a stopped activity restarts and resumes, else a new one is created. */
    private fun launch() {
        if (away == null) return println("already in the app")
        if (away == "stopped") {
            controller.restart().resume().windowFocusChanged(true)
            println("launch: ${activity.javaClass.simpleName} resumed")
        } else {
            controller = Robolectric.buildActivity(WebViewActivity::class.java).setup()
            activity = controller.get()
            val webView = activity.findViewById<WebView>(com.drabelix.tvbridge.R.id.webview)
            bridge = shadowOf(webView).getJavascriptInterface(WebViewModel.JAVA_SCRIPT_BRIDGE)
            println("started ${activity.javaClass.simpleName}; bridge ${bridge.javaClass.simpleName}; user agent ${webView.settings.userAgentString}")
        }
        away = null
    }

    /** The remote's Home button: the activity pauses and stops; with destroy, the system also reclaims it. */
    private fun leave(destroy: Boolean): String? {
        if (away == null) controller.pause().stop()
        if (destroy && away != "destroyed") controller.destroy()
        away = if (destroy) "destroyed" else away ?: "stopped"
        return away
    }

    private var lastRun = System.currentTimeMillis()

    /** Keeps the main thread running in real time: the clock follows the wall clock. */
    private fun runFor(ms: Long) {
        if (ms > 0) Thread.sleep(ms)
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastRun))
        lastRun = now
    }

    private fun pressKey(activity: WebViewActivity, name: String, long: Boolean) {
        val code = KeyEvent.keyCodeFromString(if (name.startsWith("KEYCODE_")) name else "KEYCODE_$name")
        if (code == KeyEvent.KEYCODE_UNKNOWN) return println("no such key $name")
        val down = SystemClock.uptimeMillis()
        activity.dispatchKeyEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0))
        if (long) {
            activity.dispatchKeyEvent(KeyEvent(down, down + 500, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS))
        }
        activity.dispatchKeyEvent(KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0))
        println("key $name")
    }

    /** Calls the bridge as the page's script would: from a thread of its own, main thread running. */
    private fun callBridge(bridge: Any, name: String, rest: String) {
        val candidates = bridge.javaClass.methods.filter { it.name == name }.sortedByDescending { it.parameterCount }
        if (candidates.isEmpty()) return println("no such bridge method $name")
        val method = candidates.firstOrNull { split(rest, it.parameterCount).size == it.parameterCount } ?: candidates.last()
        val args = split(rest, method.parameterCount).mapIndexed { i, s -> convert(method, i, s) }
        var answer: Any? = null
        var failure: Throwable? = null
        val caller = Thread {
            try {
                answer = method.invoke(bridge, *args.toTypedArray())
            } catch (e: Throwable) {
                failure = e.cause ?: e
            }
        }
        caller.start()
        while (caller.isAlive) runFor(5)
        when {
            failure != null -> println("$name failed: $failure")
            method.returnType == Void.TYPE -> println("$name done")
            else -> println("$name -> $answer")
        }
    }

    /** Calls a method of the activity, else of its WebViewModel, on the main thread, as the app itself would. */
    private fun callApp(activity: WebViewActivity, line: String) {
        val name = line.substringBefore(' ')
        val rest = line.substringAfter(' ', "")
        val model = activity.javaClass.getDeclaredField("viewModel").apply { isAccessible = true }.get(activity)
        val (target, method) = listOf(activity, model).firstNotNullOfOrNull { t ->
            t.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == split(rest, it.parameterCount).size }?.let { t to it }
        } ?: return println("no such app method $name")
        val answer = method.invoke(target, *split(rest, method.parameterCount).mapIndexed { i, s -> convert(method, i, s) }.toTypedArray())
        println(if (method.returnType == Void.TYPE) "$name done" else "$name -> $answer")
    }

    private fun split(rest: String, count: Int): List<String> =
        if (count == 0 || rest.isEmpty()) emptyList() else rest.split(Regex("\\s+"), count)

    private fun convert(method: Method, index: Int, word: String): Any? {
        val text = if (word == "\"\"") "" else word
        return when (method.parameterTypes[index]) {
            Int::class.javaPrimitiveType -> text.toInt()
            Float::class.javaPrimitiveType -> text.toFloat()
            Boolean::class.javaPrimitiveType -> text.toBoolean()
            Array<String>::class.java -> text.split(',').toTypedArray()
            else -> if (text == "null") null else text
        }
    }

    companion object {
        private const val EOF = "\u0000EOF"
    }
}
