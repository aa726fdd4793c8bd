/*
 * Connects a web page shown in a WebView to native features: video playback through a SmartPlayer,
 * in-app purchases, local storage, signing and remote-control keys. The page calls in through the
 * BridgeFromJavaScript interface that configureWebView registers. The model drives the player and
 * the attached Mainview, and sends media, key, track and purchase events back through jsBridge.
 * The mutable player, contentModel and view fields are shared by all these paths, and a
 * companion-level PlayerCache outlives each instance. When an activity is recreated, releasePlayer
 * snapshots the video into that cache and resumePlayer rebuilds the video from it.
 */
package com.drabelix.tvbridge.webview.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.drabelix.smartexoplayer.SmartPlayer
import com.drabelix.smartexoplayer.SmartPlayerFactory
import com.drabelix.smartexoplayer.model.DrmConfiguration
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.smartexoplayer.tracks.VideoPreference
import com.drabelix.smartexoplayer.ui.TimerHelper
import com.drabelix.tvbridge.BR
import com.drabelix.tvbridge.Flavor
import com.drabelix.tvbridge.bridge.BridgeFromJavaScript
import com.drabelix.tvbridge.bridge.BridgeToJavaScript
import com.drabelix.tvbridge.common.IapCallback
import com.drabelix.tvbridge.common.IapException
import com.drabelix.tvbridge.common.IapProduct
import com.drabelix.tvbridge.common.IapPurchase
import com.drabelix.tvbridge.common.IapService
import com.drabelix.tvbridge.configuration.BridgeConfig
import com.drabelix.tvbridge.global.utils.HttpMediaDrmCallback
import com.drabelix.tvbridge.global.utils.LocalStorage
import com.drabelix.tvbridge.global.utils.LoggingDrmCallback
import com.drabelix.tvbridge.jump.JumpAnalytics
import com.drabelix.tvbridge.webview.client.BridgeWebView
import com.drabelix.tvbridge.webview.client.BridgeWebViewClient
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo
import com.drabelix.tvbridge.webview.model.ContentModel
import com.drabelix.tvbridge.webview.view.Mainview
import com.drabelix.tvbridge.webview.view.PlayerCache
import javax.inject.Inject

/**
 * Registers itself as a listener on every player it builds and on timerHelper, so player state
 * changes and timer ticks become page events; BaseObservable lets data binding watch the URL
 * setter visibility.
 */
class WebViewModel @Inject constructor(
    private val context: Context,
    private val localStorage: LocalStorage,
    private val config: BridgeConfig,
    private val iapService: IapService,
    private val playerFactory: SmartPlayerFactory
) : BaseObservable(), Player.EventListener, TimerHelper.Listener {

    /**
     * Loaded by onBackPressed and onClickGo; while null, that null is passed straight to the
     * view's loadUrl.
     */
    var appUrl: String? = null

    private fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        val userAgent = Util.getUserAgent(context, "smartexoplayer")
        return DefaultHttpDataSourceFactory(
            userAgent,
            null,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            true,
        )
    }

    /**
     * Each script call the bridge produces is delivered by loading its URL into the current view;
     * with no view attached the call is dropped.
     */
    private val jsBridge = BridgeToJavaScript { url -> view?.loadUrl(url) }
    private var contentModel: ContentModel? = null
    private var player: SmartPlayer? = null
    /**
     * Last playWhenReady seen by onPlayerStateChanged, used to detect a switch from paused to play
     * while the playback state is unchanged.
     */
    private var previousPlayWhenReady: Boolean = false
    /**
     * One callback instance, re-registered with iapService before every request so results come
     * back to InnerIapCallback.
     */
    private val iapCallback = InnerIapCallback()
    private var urlSetterVisibleState = false
    private var view: Mainview? = null
    /**
     * The same companion instance for every WebViewModel, so a model built for a new activity
     * reads what the previous one saved.
     */
    private val playerCache = sharedPlayerCache
    private val jumpAnalytics = JumpAnalytics()

    /**
     * Each tick calls onTimer, which reports timeupdate; its player is set in playDirectly and
     * cleared when the player is released or stopped.
     */
    private val timerHelper = TimerHelper().apply {
        addListener(this@WebViewModel)
    }

    /**
     * Runs as the WebView's previewKeyEvent; returning true consumes the key, returning false lets
     * the WebView handle it normally. A consumed key whose action is neither down nor up is
     * swallowed without any event reaching the page.
     */
    private fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // video playback specific keys
        if (isInPlayer()) {
            // Play/pause, stop and pause go to the page only while a video is loaded; otherwise
            // they fall through and are not consumed.
            when (event.keyCode) {
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.keyCode, "keydown")
                    } else if (event.action == KeyEvent.ACTION_UP) {
                        jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.keyCode, "keyup")
                    }
                    return true
                }
            }
        }

        // application keys
        when (event.keyCode) {
            // These keys are forwarded and consumed whether or not a video is playing.
            KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK, KeyEvent.KEYCODE_MEDIA_TOP_MENU,
            KeyEvent.KEYCODE_MEDIA_CLOSE, KeyEvent.KEYCODE_MEDIA_EJECT, KeyEvent.KEYCODE_MEDIA_RECORD,
            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD, KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.keyCode, "keydown")
                } else if (event.action == KeyEvent.ACTION_UP) {
                    jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.keyCode, "keyup")
                }
                return true
            }

            // Handled exactly like the group above.
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT -> {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.keyCode, "keydown")
                } else if (event.action == KeyEvent.ACTION_UP) {
                    jsBridge.bridgeAndroidToJavaScript_KeyEvent(event.keyCode, "keyup")
                }
                return true
            }

        }

        return false
    }

    /**
     * Null or empty input returns an empty string without calling Flavor; anything else is signed
     * by Flavor with the app context.
     */
    fun signData(dataJson: String?): String? {
        return if (dataJson.isNullOrEmpty()) {
            ""
        } else {
            Flavor().signData(context, dataJson)
        }
    }

    fun showMessage(message: String?) {
        view?.showMessage(message)
    }

    fun getFromLocalStorage(key: String?): String? = localStorage.getFromLocalStorage(key)

    fun saveToLocalStorage(key: String?, value: String?) {
        localStorage.saveToLocalStorage(key, value)
    }

    fun removeFromLocalStorage(key: String?) {
        localStorage.removeFromLocalStorage(key)
    }

    /**
     * Each IAP entry point below sets the callback first, then starts the request, so its result
     * reaches the page through InnerIapCallback.
     */
    fun getIapProductDetails(skus: List<String>) {
        iapService.setCallback(iapCallback)
        iapService.getProducts(skus)
    }

    fun acknowledgeIapReceipt(receiptId: String) {
        iapService.setCallback(iapCallback)
        iapService.acknowledgeReceipt(receiptId)
    }

    fun checkNewPurchases() {
        iapService.setCallback(iapCallback)
        iapService.checkNewPurchases()
    }

    fun launchIapPurchase(activity: Activity, sku: String) {
        iapService.setCallback(iapCallback)
        iapService.purchase(activity, sku)
    }

    /**
     * Only info named exactly "JUMP" is passed to jumpAnalytics; any other name is ignored.
     */
    fun setPlaybackInfo(playbackInfo: AnalyticsPlaybackInfo) {
        if (playbackInfo.name == "JUMP") {
            jumpAnalytics.setPlaybackInfo(playbackInfo)
        }

    }

    /**
     * With content loaded, the position, duration, live flag and play state are saved to the
     * shared cache before release. PLAYING is saved if the player is playing now or was playing
     * when pausePlayer(leaving = true) ran, because that call already paused it. contentModel is
     * kept, but player becomes null, so isInPlayer is false afterwards. Without content the cache
     * is left untouched.
     */
    fun releasePlayer() {
        player?.let { p ->
            if (contentModel != null) {
                this.playerCache.loadFromCache = true
                this.playerCache.savedContentModel = this.contentModel
                this.playerCache.savedPlayerDuration = p.duration
                this.playerCache.savedPlayerPosition = p.currentPosition
                this.playerCache.savedPlayerDynamic = p.isCurrentWindowDynamic
                this.playerCache.savedPlayerState =
                    if (p.isPlaying || playingWhenLeft) PlayerCache.PlayerState.PLAYING
                    else PlayerCache.PlayerState.PAUSED
            }

            timerHelper.player = null
            p.release()
            jumpAnalytics.setVideoPlayer(null)
            view?.assignPlayer(null)
            player = null
        }
    }

    fun enableFullScreen() {
        view?.goFullscreen()
    }

    fun disableFullScreen(width: Int, height: Int, left: Int, top: Int) {
        view?.exitFullscreen(width, height, left, top)
    }

    fun loadUrl(url: String?) {
        view?.loadUrl(url)
    }

    /**
     * Exposes this model to page scripts under JAVA_SCRIPT_BRIDGE. Keys go first to
     * dispatchKeyEvent; keys the page leaves unhandled come back through the client callback and
     * are sent to the page again as raw key events. Cookies, including third-party ones for this
     * WebView, are accepted.
     */
    fun configureWebView(webView: BridgeWebView) {
        webView.addJavascriptInterface(
            BridgeFromJavaScript(this),
            JAVA_SCRIPT_BRIDGE
        )

        webView.webViewClient = BridgeWebViewClient(object : BridgeWebViewClient.BridgeWebViewClientCallback {
            override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    sendKeyCode(event.keyCode, "keydown")
                } else if (event.action == KeyEvent.ACTION_UP) {
                    sendKeyCode(event.keyCode, "keyup")
                }
            }
        })
        webView.previewKeyEvent = this::dispatchKeyEvent

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    fun sendKeyCode(keyCode: Int, mediaEventType: String) {
        jsBridge.bridgeAndroidToJavaScript_KeyEvent(keyCode, mediaEventType)
    }

    /**
     * Tears down any video, lets the view handle back, then reloads the app URL.
     */
    fun onBackPressed() {
        stopPlayer()
        view?.onBackPressed()
        loadUrl(appUrl)
    }

    /**
     * Loads appUrl and then hides the URL setter.
     */
    fun onClickGo() {
        view?.loadUrl(appUrl)
        setUrlSetterVisible(false)
    }

    fun startPlayer() {
        player?.setPlayWhenReady(true)
    }

    // The activity's pause (leaving) keeps whether the player was playing, for releasePlayer.
    private var playingWhenLeft = false
    /**
     * The flag is taken before pausing, because once playWhenReady is false isPlaying would read
     * false.
     */
    fun pausePlayer(leaving: Boolean = false) {
        if (leaving) playingWhenLeft = isPlayerPlaying()
        player?.setPlayWhenReady(false)
    }

    fun resumePlayer() {
        val savedContentModel = this.playerCache.savedContentModel

        // Cached content is rebuilt whether it was playing or paused. Otherwise the else branch
        // runs, and it acts only on a player that still exists.
        if (this.playerCache.loadFromCache && savedContentModel != null) {
            // seek to the saved position, and resume playing only what was playing
            this.playerCache.loadFromCache = false
            // setVideo builds a fresh player that starts with playWhenReady true; the saved state
            // below then overrides that.
            setVideo(savedContentModel)

            val savedPosition = this.playerCache.savedPlayerPosition

            val player = this.player ?: return
            // For a window that was dynamic (live) when released the saved position is not reused,
            // and playback restarts at 0, the same as the else branch. The new player can't tell:
            // until its source is prepared, its placeholder window always counts as dynamic.
            player.seekTo(if (!this.playerCache.savedPlayerDynamic) savedPosition else 0L)

            // Focus is requested before play resumes; the saved state may still keep the video
            // paused.
            requestAudioFocus()

            player.setPlayWhenReady(this.playerCache.savedPlayerState == PlayerCache.PlayerState.PLAYING)

        } else {
            // dynamic (live) windows restart from the beginning; a video the page had paused stays paused
            if (player?.isCurrentWindowDynamic == true) {
                player?.seekTo(0)
            }
            if (playingWhenLeft) player?.setPlayWhenReady(true)
        }
    }

    /**
     * Shows the black curtain and clears contentModel before releasing, so isInPlayer turns false
     * and a later releasePlayer saves nothing to the cache. The curtain stays until the next
     * player reaches READY.
     */
    fun stopPlayer() {
        view?.setBlackCurtainVisibility(View.VISIBLE)
        contentModel = null

        player?.let { p ->
            timerHelper.player = null
            p.stop()
            p.release()
            jumpAnalytics.setVideoPlayer(null)
            view?.assignPlayer(null)
        }
        player = null
    }

    fun setVideo(contentModel: ContentModel) {
        logContentModel(contentModel)
        playDirectly(contentModel)
    }

    /**
     * The old player is released but not cached. The new player is then wired to the view, timer
     * and analytics, set to play when ready, limited on low-end devices, and given this model as
     * listener. Only then is it prepared, so state changes caused by prepare reach
     * onPlayerStateChanged.
     */
    private fun playDirectly(contentModel: ContentModel) {
        this.contentModel = contentModel
        // A new video replaces the one playing, which would otherwise play on unseen.
        this.player?.release()

        val playerSourceModel: PlayerSourceModel = getPlayerSourceModel(contentModel)
        val configurationModel = getConfigurationModel(contentModel)
        val player = playerFactory.build(configurationModel)
        this.player = player
        player.apply {
            view?.assignPlayer(this)
            timerHelper.player = this
            jumpAnalytics.setVideoPlayer(this.exoPlayer)

            this.exoPlayer?.setSeekParameters(SeekParameters.CLOSEST_SYNC)
            setPlayWhenReady(true)

            if (isLowEndDevice()) {
                // copy keeps the current audio and subtitle preferences and replaces only the
                // video preference with a bitrate cap of LOW_END_DEVICE_MAX_BITRATE.
                this.trackSelector.trackPreferences = this.trackSelector.trackPreferences.copy(
                    video = VideoPreference.Builder()
                        .setMaxBitrate(LOW_END_DEVICE_MAX_BITRATE)
                        .build()
                )
            }

            addListener(this@WebViewModel)
            prepare(playerSourceModel)
        }

    }

    /**
     * The stream type, when present, is passed as the extension override; when null no override is
     * set.
     */
    private fun getPlayerSourceModel(contentModel: ContentModel): PlayerSourceModel =
        PlayerSourceModel.Builder()
            .setUri(contentModel.streamUrl)
            .apply {
                contentModel.streamType?.let {
                    setExtensionOverride(it)
                }
            }
            .build()

    /**
     * DRM is configured only when the content has a drmModel. The scheme name defaults to
     * "widevine" and is mapped to its UUID by ExoPlayer's Util.getDrmUuid. Per-content settings
     * win over BridgeConfig: overrideDrmCallback true selects HttpMediaDrmCallback, false selects
     * LoggingDrmCallback, and multiSessionEnabled falls back the same way. Any key request
     * properties are copied into the DRM properties.
     */
    private fun getConfigurationModel(contentModel: ContentModel): PlayerConfigurationModel =
        PlayerConfigurationModel.Builder()
            .apply {
                contentModel.drmModel?.let { drm ->
                    setDrm(DrmConfiguration.Builder()
                        .setDrmLicenseUrl(drm.drmLicenseUrl)
                        .setDrmSchemeUuid(
                            Util.getDrmUuid(
                                drm.drmSchemeUuid ?: "widevine"
                            )
                        )
                        .setDrmCallbackFactory(
                            if (drm.overrideDrmCallback ?: config.drm.shouldOverrideDrmCallback()) {
                                HttpMediaDrmCallback.Factory(drm.drmLicenseUrl, true)
                            } else {
                                LoggingDrmCallback.Factory(drm.drmLicenseUrl, true)
                            }
                        )
                        .setDrmMultiSession(drm.multiSessionEnabled ?: config.drm.isMultiSessionEnabled)
                        .apply { drm.keyRequestProperties?.let { drmProperties.putAll(it) } }
                    )
                }
            }
            .build()

    /**
     * True only for the two model strings listed.
     */
    private fun isLowEndDevice(): Boolean = when (Build.MODEL) {
        "AFTM", "AFTB" -> true
        else -> false
    }

    private fun playInExoPlayerDemoApp(contentModel: ContentModel) {
        val intent = Intent("com.google.android.exoplayer.demo.action.VIEW", Uri.parse(contentModel.streamUrl))
        contentModel.drmModel?.let {
            intent.putExtra("drm_scheme", it.drmSchemeUuid)
            intent.putExtra("drm_license_url", it.drmLicenseUrl)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.w("WebViewModel", "Failed to start ExoPlayer demo app", e)
        }
    }

    /**
     * Logs the stream URL and, when present, the DRM scheme and license URL at info level.
     */
    private fun logContentModel(contentModel: ContentModel) {
        Log.i("BridgeVideo", "Url: ${contentModel.streamUrl}")
        contentModel.drmModel?.let {
            Log.i("BridgeVideo", "DRM: ${it.drmSchemeUuid}")
            Log.i("BridgeVideo", "LicenseUrl: ${it.drmLicenseUrl}")
        }
    }

    /**
     * With no player these return the values cached by releasePlayer; the Long values are narrowed
     * with toInt.
     */
    fun getCurrentPosition() = (player?.currentPosition ?: playerCache.savedPlayerPosition).toInt()
    fun getDuration() = (player?.duration ?: playerCache.savedPlayerDuration).toInt()

    /**
     * Does nothing when no player exists.
     */
    fun seekToPosition(position: Int) {
        player?.seekTo(position.toLong())
    }

    fun isPlayerPlaying() = player?.isPlaying == true

    /**
     * Both are needed: after releasePlayer contentModel remains set while player is null.
     */
    fun isInPlayer() = player != null && contentModel != null

    /**
     * A null track is ignored. The choice is kept in the shared builder even without a player, and
     * it takes effect whenever a later track setter runs with a player. The selector's current
     * video preference is carried over, so the low-end bitrate cap survives.
     */
    fun setAudioTrack(track: TrackPreference?) {
        trackPreferences.setAudio(track ?: return)

        (player ?: return).trackSelector.let { it.trackPreferences = trackPreferences.build().copy(video = it.trackPreferences.video) }
    }

    fun setSubtitleTrack(track: TrackPreference?) {
        trackPreferences.setSubtitles(track ?: return)

        (player ?: return).trackSelector.let { it.trackPreferences = trackPreferences.build().copy(video = it.trackPreferences.video) }
    }

    fun launchIapPurchase(sku: String?) {
        if (!sku.isNullOrEmpty()) {
            view?.launchIapPurchase(sku)
        }
    }

    /**
     * Returns early when the value is unchanged, so bound views are notified only on a real
     * change.
     */
    fun setUrlSetterVisible(value: Boolean) {
        if (urlSetterVisibleState == value) return
        urlSetterVisibleState = value
        notifyPropertyChanged(BR.urlSetterVisibility)
    }

    fun getUrlSetterVisible(): Boolean {
        return urlSetterVisibleState
    }

    /**
     * Bound property derived from urlSetterVisibleState: VISIBLE when true, GONE when false.
     */
    @Bindable
    fun getUrlSetterVisibility(): Int {
        return if (urlSetterVisibleState) View.VISIBLE
        else View.GONE
    }

    fun setSubtitlesVisibility(visibility: Boolean) {
        view?.setSubtitlesVisibility(visibility)
    }

    fun requestAudioFocus() = view?.requestAudioFocus()

    fun abandonAudioFocus() {
        view?.abandonAudioFocus()
    }

    /**
     * Attaching a non-null view initializes IAP, checks for new purchases and starts the timer;
     * attaching null only stops the timer.
     */
    fun attachView(view: Mainview?) {
        this.view = view
        if (view != null) {
            iapService.initialize()
            checkNewPurchases()
            timerHelper.onAttachedToWindow()
        } else {
            timerHelper.onDetachedFromWindow()
        }
    }

    /**
     * Starts as IDLE, so a player's first BUFFERING or READY always counts as a state change.
     */
    private var previousState: Int = Player.STATE_IDLE

    /**
     * A change of playback state maps BUFFERING to "waiting", ENDED to "ended" and READY to
     * "playing", and READY also hides the curtain; IDLE sends nothing. With the state unchanged,
     * only a switch of playWhenReady from false to true sends "playing", for example READY paused
     * then resumed. Pausing itself sends no event.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState != this.previousState) {
            when(playbackState) {
                Player.STATE_BUFFERING -> jsBridge.bridgeAndroidToJavaScript_MediaEvent("waiting")
                Player.STATE_ENDED -> jsBridge.bridgeAndroidToJavaScript_MediaEvent("ended")
                Player.STATE_READY -> {
                    view?.setBlackCurtainVisibility(View.GONE)
                    jsBridge.bridgeAndroidToJavaScript_MediaEvent("playing")
                }
            }
        } else if (playWhenReady != this.previousPlayWhenReady && playWhenReady) {
            jsBridge.bridgeAndroidToJavaScript_MediaEvent("playing")
        }

        this.previousPlayWhenReady = playWhenReady
        this.previousState = playbackState
    }

    /**
     * A seek reports "waiting" here and "seeked" in onSeekProcessed once the seek is handled.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK || reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT) {
            jsBridge.bridgeAndroidToJavaScript_MediaEvent("waiting")
        }
    }

    override fun onSeekProcessed() {
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("seeked")
    }

    override fun onTimer() {
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("timeupdate")
    }

    var audioTrack: TrackInfo? = null
        private set
    var subtitleTrack: TrackInfo? = null
        private set
    private val trackPreferences = TrackPreferences.Builder()
    /**
     * Ignored when no player exists. The first selected audio and subtitle tracks are remembered,
     * and every non-video track, selected or not, is sent to the page.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        val player = this.player ?: return

        val trackInfo = player.trackSelector.getTrackInfos(player)
        val nonVideoTracks = trackInfo.filter { it.type != "video" }
        audioTrack = trackInfo.firstOrNull {
            it.selected && it.type == "audio"
        }
        subtitleTrack = trackInfo.firstOrNull {
            it.selected && it.type == "subtitles"
        }

        Log.d("WebViewModel", "onTracksChanged: audio=$audioTrack subtitle=$subtitleTrack")

        jsBridge.bridgeAndroidToJavaScript_MediaTrackEvent("tracksChanged", nonVideoTracks)
    }

    /**
     * The page is told before stopPlayer clears contentModel, so a failed video is not cached by a
     * later release.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        jsBridge.bridgeAndroidToJavaScript_MediaEvent("error")
        stopPlayer()
        Log.e("AndroidPlayer", "Player error", error)
    }

    /**
     * Turns IapService results into JSON strings or messages for the page; check-new-purchase and
     * acknowledge results are not forwarded.
     */
    private inner class InnerIapCallback : IapCallback {

        /**
         * Example: one product found and sku "b" missing gives a one-object product array and the
         * missing-sku array ["b"].
         */
        override fun getProductsFinished(result: List<IapProduct>, missing: List<String>) {
            val okSkus = JsonArray()
            result.forEach {
                val itemJson = JsonObject()
                itemJson.addProperty("title", it.title)
                itemJson.addProperty("description", it.description)
                itemJson.addProperty("price", it.price)
                itemJson.addProperty("icon", it.icon)
                itemJson.addProperty("type", it.type)
                itemJson.addProperty("sku", it.sku)
                okSkus.add(itemJson)
            }
            val badSkus = JsonArray()
            missing.forEach { badSkus.add(it) }
            jsBridge.bridgeIAPGetProductDataSuccess(okSkus.toString(), badSkus.toString())
        }

        /**
         * The message is the IapException status, otherwise the exception message, otherwise
         * "Purchase failed"; the same fallback text is used for product queries.
         */
        override fun getProductsFinished(exception: java.lang.Exception) {
            val errorMessage = if (exception is IapException) exception.status
            else exception.message ?: "Purchase failed"
            jsBridge.bridgeIAPGetProductDataFail(errorMessage)
        }

        override fun checkNewPurchasesFinished(exception: java.lang.Exception) {}

        override fun checkNewPurchasesFinished(result: List<IapPurchase>) {}

        override fun acknowledgeReceiptFinished(exception: java.lang.Exception?) {}

        override fun purchaseFinished(exception: java.lang.Exception) {
            val errorMessage = if (exception is IapException) exception.status
            else exception.message ?: "Purchase failed"
            jsBridge.bridgeAndroidToJavaScript_IAPValidationError(errorMessage)
        }

        /**
         * A successful purchase sends the user id, receipt and sku to the page.
         */
        override fun purchaseFinished(result: IapPurchase) {
            jsBridge.bridgeAndroidToJavaScript_IAPValidationSuccess(result.userId, result.receipt, result.sku)
        }
    }

    /**
     * JAVA_SCRIPT_BRIDGE is the name page scripts use to reach this model;
     * LOW_END_DEVICE_MAX_BITRATE is the video cap applied in playDirectly.
     */
    companion object {
        const val JAVA_SCRIPT_BRIDGE = "JavaScriptBridge"
        const val LOW_END_DEVICE_MAX_BITRATE = 1_500_000
        // Outlives the activity (and this model), so a new activity can resume the released content.
        private val sharedPlayerCache = PlayerCache()
    }
}
