/*
 * Connects the page's JavaScript to the player, storage and purchase logic in WebViewModel.
 * Methods marked @JavascriptInterface are called by WebView on a background thread, not the main
 * thread. Commands go through launch, which posts them to the main looper and returns to
 * JavaScript at once. Queries go through runBlocking, which posts the work and waits briefly, then
 * falls back to a default when no answer comes. JSON from the page passes through the parser
 * objects before reaching the view model, and the track getters turn tracks back into JSON.
 */
package com.drabelix.tvbridge.bridge

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.JsonObject
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.tvbridge.webview.parser.ContentModelParser
import com.drabelix.tvbridge.webview.parser.DeviceInfoParser
import com.drabelix.tvbridge.webview.parser.PlaybackInfoParser
import com.drabelix.tvbridge.webview.parser.TrackJsonModelParser
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// Methods that are invoked from JavaScript
class BridgeFromJavaScript(private val viewModel: WebViewModel) {
   /**
    * Bound to the main looper, so every block from launch or runBlocking runs on the main thread
    * in the order it was posted.
    */
   private val handler = Handler(Looper.getMainLooper())

    /**
     * Returns before the block runs, so JavaScript gets no result or error back. Because the
     * blocks are queued, successive commands still take effect in the order the page issued them.
     */
    private fun launch(block: () -> Unit) {
        this.handler.post {
            block()
        }
    }

    // Runs the block on the main thread and waits up to 100 ms for its result
    private fun <T> runBlocking(logName: String, block: () -> T): T? {
        // Written on the main thread and read on the calling thread, with the latch as the only
        // hand-off between them.
        var result: T? = null
        val latch = CountDownLatch(1)
        // The caller must be off the main thread. On the main thread this block could not run
        // until runBlocking returned, so the wait would end with null.
        handler.post {
            result = block()
            latch.countDown()
        }
        try {
            // The boolean returned by await is not checked. After a 100 ms timeout, result is
            // simply whatever it holds then, usually null, and each caller maps null to its own
            // default.
            latch.await(100, TimeUnit.MILLISECONDS)
            Log.v(LOG_TAG, "$logName ${result}")
        } catch (e: InterruptedException) {
            result = null
            Log.v(LOG_TAG, "$logName TIMEOUT")
        }
        return result
    }

    /**
     * Always answers JavaScript with an empty string and does not consult the view model.
     */
    @JavascriptInterface
    fun bridgeGetHistoricPurchases(): String? = ""

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_AbandonAudioFocus() = launch {
        viewModel.abandonAudioFocus()
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_Back() = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_Back")
        viewModel.onBackPressed()
    }

    /**
     * Requests audio focus before switching to full screen, and ignores the focus result.
     */
    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_FullScreenVideo() = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_FullScreenVideo")
        viewModel.requestAudioFocus()
        viewModel.enableFullScreen()
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_GetCurrentDateTime(): String? {
        // The no-argument SimpleDateFormat uses the device locale's default pattern, so the text
        // returned depends on locale settings.
        return SimpleDateFormat().format(Date())
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_GetCurrentTime(): Int {
        val result = runBlocking("bridgeJavaScriptToAndroid_GetCurrentTime") {
            // Integer division drops the milliseconds. For example, 12_999 ms becomes 12, while
            // the Float variant below gives 12.999.
            viewModel.getCurrentPosition() / 1_000
        }
        return result ?: 0
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_GetCurrentTimeFloat(): Float {
        val result = runBlocking("bridgeJavaScriptToAndroid_GetCurrentTimeFloat") {
            viewModel.getCurrentPosition() / 1_000f
        }
        return result ?: 0f
    }

    /**
     * Runs on the JavaScript thread directly, without going through the handler.
     */
    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_GetDeviceInfo(): String? = DeviceInfoParser.getDeviceInfoParsed()

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_GetFromLocalStorage(key: String?): String? {
        // A timeout returns null, which looks the same to the page as a null from the view model.
        return runBlocking("bridgeJavaScriptToAndroid_GetFromLocalStorage") {
            Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_GetFromLocalStorage")
            viewModel.getFromLocalStorage(key)
        }
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_GetTotalTime(): Int {
        val result = runBlocking("bridgeJavaScriptToAndroid_GetTotalTime") {
            // Converts duration to whole seconds the same way as GetCurrentTime, and gives 0 on
            // timeout.
            viewModel.getDuration() / 1_000
        }
        return result ?: 0
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_IsInPlayer(): Boolean {
        val result = runBlocking("bridgeJavaScriptToAndroid_IsInPlayer") {
            viewModel.isInPlayer()
        }
        return result ?: false
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_IsPlaying(): Boolean {
        val result = runBlocking("bridgeJavaScriptToAndroid_IsPlaying") {
            viewModel.isPlayerPlaying()
        }
        return result ?: false
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_Message(messageString: String) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_Message - messageString: $messageString");
        viewModel.showMessage(messageString)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_PauseVideo() = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_PauseVideo")
        viewModel.pausePlayer()
    }

    /**
     * Requests audio focus before starting playback, and ignores the focus result.
     */
    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_PlayVideo() = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_PlayVideo")
        viewModel.requestAudioFocus()
        viewModel.startPlayer()
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_RemoveFromLocalStorage(key: String?) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_RemoveFromLocalStorage")
        viewModel.removeFromLocalStorage(key)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_RequestAudioFocus(): Int {
        val result = runBlocking("bridgeJavaScriptToAndroid_RequestAudioFocus") {
            viewModel.requestAudioFocus()
        }
        // If the main thread does not answer within 100 ms, the page is told the focus request
        // failed.
        return result ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SaveToLocalStorage(key: String?, value: String?) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SaveToLocalStorage")
        viewModel.saveToLocalStorage(key, value)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SeekTo(seconds: Int) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SeekTo($seconds)")
        // Converts seconds to milliseconds in Int arithmetic, so 90 becomes 90_000. Inputs above
        // 2_147_483 exceed the Int range.
        viewModel.seekToPosition(seconds * 1_000)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SetAudioTrack(trackJson: String?) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SetAudioTrack ${trackJson ?: "(none)"}")
        // The raw string, possibly null, goes straight to the parser, and its result is handed on
        // unchecked.
        val track = TrackJsonModelParser.fromJson(trackJson)
        viewModel.setAudioTrack(track)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SetPlaybackInfo(playbackInfo: String) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SetPlaybackInfo($playbackInfo)");
        // When parse returns null, the view model is not called and the previous playback info
        // stays in place.
        PlaybackInfoParser.parse(playbackInfo)?.let { viewModel.setPlaybackInfo(it) }
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SetTrack(trackJson: String) = launch {
        // Matching is exact. An empty string selects DEFAULT and exactly "false" selects DISABLED,
        // while anything else, including " false", is parsed as track JSON.
        val track = when (trackJson) {
            "" -> {
                Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SetTrack empty => DEFAULT")
                TrackPreference.DEFAULT
            }
            "false" -> {
                Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SetTrack false => DISABLED")
                TrackPreference.DISABLED
            }
            else -> {
                Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SetTrack " + trackJson)
                TrackJsonModelParser.fromJson(trackJson)
            }
        }
        viewModel.setSubtitleTrack(track)
    }


    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SetVideoLayout(x: Int, y: Int, width: Int, height: Int) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_PartialScreenVideo $x $y $width $height");
        // disableFullScreen takes the size before the position, so the page's x, y, width, height
        // are passed in a different order.
        viewModel.disableFullScreen(width, height, x, y)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SetVideoPath(jsonString: String) = launch {
        // The overload it calls also uses launch, so the work is posted a second time and runs one
        // looper pass later.
        bridgeJavaScriptToAndroid_SetVideoPath(jsonString, null)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SetVideoPath(jsonString: String, mimetype: String?) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_SetVideoPath = $jsonString");
        try {

            val apiVideoItem = ContentModelParser.parse(jsonString)

            if (apiVideoItem != null) {
                // Checked top to bottom by substring, so parameters such as "video/mp4;
                // codecs=..." still map to "mp4". A null or unrecognised mimetype leaves
                // streamType null.
                val streamType = when {
                    mimetype == null -> null
                    mimetype.contains("application/dash+xml") -> "mpd"
                    mimetype.contains("application/vnd.apple.mpegurl") -> "m3u8"
                    mimetype.contains("video/mp4") -> "mp4"
                    mimetype.contains("application/vnd.ms-sstr+xml") -> "ism"
                    mimetype.contains("audio/mpeg") -> "mp3"
                    else -> null
                }
                apiVideoItem.streamType = streamType
            }

            // Nothing is played when parsing returns null or the item has no stream URL.
            if (apiVideoItem?.streamUrl != null) {
                viewModel.setVideo(apiVideoItem)
            }

        } catch (e: Exception) {
            Log.v(LOG_TAG, "bridgeJavaScriptToAndroid_SetVideoPathError - ${e.message}");
        }
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_SignData(dataJson: String?): String? {
        // Calls the view model on the JavaScript thread rather than through the handler.
        return viewModel.signData(dataJson)
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_StopVideo() = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_StopVideo")
        viewModel.abandonAudioFocus()
        viewModel.stopPlayer()
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_getCurrentAudioTrack(): String? {
        // The block always produces a string, so null reaches the page only when the main thread
        // misses the 100 ms window.
        return runBlocking("bridgeJavaScriptToAndroid_getCurrentAudioTrack") {
            val track = viewModel.audioTrack
            if (track != null) {
                // Return JSON String of audio track,
                // or fallback to DISABLED_AUDIO_TRACK when it cannot be converted
                TrackJsonModelParser.toJson(track) ?: DISABLED_AUDIO_TRACK
            } else {
                DISABLED_AUDIO_TRACK
            }
        }
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_getCurrentSubtitleTrack(): String? {
        return runBlocking("bridgeJavaScriptToAndroid_getCurrentSubtitleTrack") {
            val track = viewModel.subtitleTrack
            if (track != null) {
                // Return JSON String of subtitle track,
                // or fallback to DISABLED_SUBTITLE_TRACK when it cannot be converted
                TrackJsonModelParser.toJson(track) ?: DISABLED_SUBTITLE_TRACK
            } else {
                DISABLED_SUBTITLE_TRACK
            }
        }
    }

    @JavascriptInterface
    fun bridgeJavaScriptToAndroid_getInAppProductDetail(skus: Array<String>) {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_getProductDetail SKU: ${skus.contentToString()}")
        viewModel.getIapProductDetails(skus.toList())
    }

    @JavascriptInterface
    @Deprecated("") fun bridgeJavaScriptToAndroid_setNativeSubtitlesEnabled(visible: Boolean) = launch {
        Log.d(LOG_TAG, "bridgeJavaScriptToAndroid_setNativeSubtitlesEnabled($visible)")
        viewModel.setSubtitlesVisibility(visible)
    }

    // In-App Payment

    @JavascriptInterface
    fun bridgeReceiptAmazonIAPValidated(receiptId: String?) {
        bridgeReceiptIAPValidated(receiptId)
    }

    @JavascriptInterface
    fun bridgeReceiptAmazonIAPValidation(sku: String?) {
        bridgeReceiptIAPValidation(sku)
    }

    @JavascriptInterface
    fun bridgeReceiptIAPValidated(receiptId: String?) {
        Log.d(LOG_TAG, "bridgeReceiptIAPValidated receiptId=$receiptId")
        // Runs on the JavaScript thread. A null receipt id is passed on as an empty string.
        viewModel.acknowledgeIapReceipt(receiptId ?: "")
    }

    @JavascriptInterface
    fun bridgeReceiptIAPValidation(sku: String?) = launch {
        Log.d(LOG_TAG, "bridgeReceiptIAPValidation")
        viewModel.launchIapPurchase(sku)
    }

    companion object {
        const val LOG_TAG = "JavaScriptBridge"

        /**
         * Serialised once, when the class is first used, to {"type":"audio"}. It has a type and no
         * other fields, and is returned when there is no audio track or it cannot be converted.
         */
        val DISABLED_AUDIO_TRACK = JsonObject().apply {
            addProperty("type", "audio")
        }.toString()
        /**
         * Same shape for subtitles, {"type":"subtitles"}, returned when there is no subtitle track
         * or it cannot be converted.
         */
        val DISABLED_SUBTITLE_TRACK = JsonObject().apply {
            addProperty("type", "subtitles")
        }.toString()
    }
}
