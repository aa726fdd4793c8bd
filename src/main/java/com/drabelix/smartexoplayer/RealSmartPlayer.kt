/*
 * Wraps a SimpleExoPlayer built from a PlayerConfigurationModel and exposes it as a SmartPlayer,
 * passing most Player calls straight to it. A PlayerSourceModel becomes a media tree: the main
 * stream is chosen by content type, sideloaded subtitles are merged in, and the result is wrapped
 * in an AdsMediaSource with either an IMA or a manual ads loader when an adViewProvider is set.
 * DAI streams are requested through the IMA SDK, which drives the inner DaiPlayer; the SDK hands
 * the stream URL back through loadUrl and reports ad breaks. Seeks that pass an unplayed cue point
 * are moved to that break and return to the requested spot when it ends. ComponentListener fans ad
 * events out to AdsListeners, applies the track-preference speed and feeds ID3 text to the DAI
 * callbacks. Set adViewProvider before prepare, and call release last.
 */
package com.drabelix.smartexoplayer

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.StreamManager
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.device.DeviceInfo
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.drabelix.smartexoplayer.drm.SmartHttpMediaDrmCallback
import com.drabelix.smartexoplayer.drm.SmartMediaDrmCallback
import com.drabelix.smartexoplayer.model.DrmConfiguration
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel
import com.drabelix.smartexoplayer.model.PlayerDaiModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.tracks.DefaultTrackTranslator
import com.drabelix.smartexoplayer.tracks.LocaleLanguageNameProvider
import com.drabelix.smartexoplayer.tracks.ResourceTrackTypeTranslator
import com.drabelix.smartexoplayer.tracks.SmartTrackSelector
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.smartexoplayer.tracks.TrackPreferencesListener
import com.drabelix.smartexoplayer.tracks.TrackSelector
import com.drabelix.smartexoplayer.tracks.TrackTranslator
import com.drabelix.smartexoplayer.utils.ManualAdsLoader
import com.drabelix.smartexoplayer.utils.ProxyAdsLoader
import kotlin.math.roundToLong

/**
 * Extends BasePlayer so the convenience Player methods it provides fall back on the overrides
 * below, while SmartPlayer adds the ad, DAI, preparing and track-selector members.
 */
class RealSmartPlayer(
    private val context: Context,
    private val configuration: PlayerConfigurationModel
) : SmartPlayer, BasePlayer() {

    companion object {
        /**
         * Log tag for the DAI stream-ID and ad-error messages in prepare(PlayerDaiModel).
         */
        const val TAG = "SmartPlayer"

        /**
         * Returns DrmSessionManager.DUMMY when the SDK is JELLY_BEAN_MR2 or older, when there is
         * no DRM config, or when it has no scheme UUID. Otherwise it builds the callback from the
         * configured factory, or from SmartHttpMediaDrmCallback.Factory when none is set, and
         * wraps it in a DefaultDrmSessionManager.
         */
        private fun buildDrmManager(
            drm: DrmConfiguration?,
            httpDataSourceFactory: HttpDataSource.Factory
        ): DrmSessionManager {
            return try {
                // The null check on drm comes before the read of drmSchemeUuid, so a missing
                // configuration short-circuits and never dereferences null.
                if (Util.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 || drm == null || drm.drmSchemeUuid == null) {
                    DrmSessionManager.DUMMY
                } else {
                    (drm.drmCallbackFactory ?: SmartHttpMediaDrmCallback.Factory())
                        .build(drm, httpDataSourceFactory)
                        .apply {
                            // Only a SmartMediaDrmCallback receives the drmProperties as key
                            // request headers; a callback of any other type is used with none of
                            // them.
                            if (this is SmartMediaDrmCallback) {
                                drm.drmProperties.forEach { (key, value) ->
                                    setKeyRequestProperty(key, value)
                                }
                            }
                        }
                        .let { callback ->
                            // Opening the scheme here lets an unsupported one reach the catch below
                            FrameworkMediaDrm.newInstance(drm.drmSchemeUuid!!).release()
                            // drmRetryCount becomes the minimum loadable retry count of the load
                            // error policy, and drmMultiSession decides whether several key
                            // sessions may be open at once.
                            DefaultDrmSessionManager.Builder()
                                .setUuidAndExoMediaDrmProvider(drm.drmSchemeUuid!!, FrameworkMediaDrm.DEFAULT_PROVIDER)
                                .setMultiSession(drm.drmMultiSession)
                                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(drm.drmRetryCount))
                                .build(callback)
                        }
                }
            } catch (e: UnsupportedDrmException) {
                // With drmRequired true the exception escapes the constructor and no player is
                // built; otherwise playback goes on without DRM sessions.
                if (drm?.drmRequired == true) throw e else DrmSessionManager.DUMMY
            }
        }
    }

    /**
     * Either the configured user agent or one built from the app context, sent by the HTTP data
     * source factory.
     */
    private val userAgent: String
    /**
     * The configured factory, or DefaultHttpDataSourceFactory when none is set; both DRM key
     * requests and media loading go through it.
     */
    private val httpDataSourceFactory: HttpDataSource.Factory
    /**
     * Loads the main stream and the subtitle files built in this class.
     */
    private val mediaDataSourceFactory: DefaultDataSourceFactory
    private val videoTrackSelectionFactory: AdaptiveTrackSelection.Factory
    private val trackTranslator: TrackTranslator
    private val smartTrackSelector: SmartTrackSelector
    private val eventLogger: EventLogger
    /**
     * Assigned once in init from buildDrmManager and attached to every main stream factory.
     */
    private val drmSessionManager: DrmSessionManager?

    val dataSourceFactory: DefaultDataSourceFactory
    private val renderersFactory: RenderersFactory
    private val loadControl: LoadControl
    /**
     * Passed to the player builder and also registered for track-selector, preparing and ad
     * events, so it sees this class's own callbacks as well as the player's.
     */
    private val analyticsCollector: SmartAnalyticsCollector
    private val looper: Looper
    /**
     * Used by the player for MediaItem playlists and by each AdsMediaSource to build the ad media.
     */
    val mediaSourceFactory: DefaultMediaSourceFactory

    /**
     * One instance serves as player listener, metadata output, ads-loader listener and
     * track-preference listener.
     */
    private val componentListener = ComponentListener()
    /**
     * Notified by every prepare that takes a PlayerSourceModel or a MediaSource.
     */
    private val preparingListeners = arrayListOf<PreparingListener>()
    private val adsListeners = arrayListOf<AdsListener>()

    /**
     * Created once and reused across DAI streams; releaseDai resets its ad flag rather than
     * replacing it.
     */
    private val daiPlayer = DaiPlayer()
    /**
     * Set when the IMA SDK reports the stream as loaded, and cleared by releaseDai. While it is
     * null, seeks are never redirected.
     */
    private var daiStreamManager: StreamManager? = null
    private var daiAdsLoader: com.google.ads.interactivemedia.v3.api.AdsLoader? = null
    /**
     * Every loader built for a source is added here and kept until release(), which releases each
     * one.
     */
    private val adsLoaders = arrayListOf<AdsLoader>()

    // Position requested by a seek that was redirected to an unplayed DAI ad break
    private var daiSnapbackPosition: Long = C.TIME_UNSET

    /**
     * Initialised at its declaration, which comes before the init block, so it already exists when
     * the HTTP factory and the player builder receive it.
     */
    override val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()

    private val player: SimpleExoPlayer

    /**
     * The order matters: the HTTP factory needs the user agent, the data source factories and the
     * DRM manager need the HTTP factory, the track selector needs the translator, and the player
     * needs all of them.
     */
    init {
        userAgent = configuration.userAgent ?: Util.getUserAgent(context, "SmartExoPlayer")
        // A configured provider gets the user agent and bandwidth meter so its data sources can
        // report transfer sizes.
        httpDataSourceFactory = configuration.httpDataSourceFactory?.getHttpDataSourceFactory(userAgent, bandwidthMeter)
            ?: DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
        mediaDataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)
        videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackTranslator = configuration.trackTranslator ?: DefaultTrackTranslator(
            LocaleLanguageNameProvider(),
            ResourceTrackTypeTranslator(context)
        )
        smartTrackSelector = SmartTrackSelector(videoTrackSelectionFactory, trackTranslator)
        // Tunneling requires an audio session ID on the track selector; one is generated here only
        // when the configuration asks for it.
        if (configuration.useTunneling) {
            smartTrackSelector.tunnelingAudioSessionId = C.generateAudioSessionIdV21(context)
        }

        eventLogger = EventLogger(smartTrackSelector)
        // May throw UnsupportedDrmException when the configured scheme is unsupported and DRM is
        // required.
        drmSessionManager = buildDrmManager(configuration.drm, httpDataSourceFactory)
        // With no custom factory, the default renderers are used with extension renderers turned
        // off.
        renderersFactory = configuration.customRendererFactory
            ?: DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
        loadControl = configuration.loadControl
        analyticsCollector = SmartAnalyticsCollector(Clock.DEFAULT)
        looper = Util.getCurrentOrMainLooper()
        dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)
        mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory, DefaultExtractorsFactory())

        // The player takes this class's track selector and analytics collector, so every track
        // selection and analytics event passes through them.
        player = SimpleExoPlayer.Builder(context, renderersFactory, smartTrackSelector, mediaSourceFactory, loadControl, bandwidthMeter, analyticsCollector).build()
            .apply {
                addListener(componentListener)
                addMetadataOutput(componentListener)
                addAnalyticsListener(eventLogger)
                (analyticsCollector as SmartAnalyticsCollector).let {
                    // preparingListeners and adsListeners are declared above the init block, so
                    // they already exist when the collector is added to them here.
                    smartTrackSelector.addListener(it)
                    addPreparingListener(it)
                    addAdsListener(it)
                }
                // Lets a speed change in track preferences reach onTrackPreferencesChanged.
                smartTrackSelector.addListener(componentListener)
            }
    }

    /**
     * Without an adViewProvider the source comes back unwrapped and the ad URI is ignored.
     * Otherwise an ImaAdsLoader behind a ProxyAdsLoader reports ad events to componentListener and
     * is bound to this wrapper rather than to the inner player.
     */
    private fun buildImaMediaSource(source: MediaSource, adUri: String): MediaSource {
        return adViewProvider?.let {
            ProxyAdsLoader(ImaAdsLoader.Builder(context).build())
                .apply {
                    addListener(componentListener)
                    setPlayer(this@RealSmartPlayer)
                }
                .let { loader ->
                    adsLoaders.add(loader)
                    // adUri serves both as the ad tag DataSpec and as the adsId that identifies
                    // this ad playback state.
                    AdsMediaSource(source, DataSpec.Builder().setUri(adUri).build(), adUri, mediaSourceFactory, loader, it)
                }
        } ?: source
    }

    /**
     * The local mediaSourceFactory shadows the property of the same name; it is chosen by content
     * type and always loads through mediaDataSourceFactory.
     */
    private fun buildMainMediaSource(uri: Uri, type: Int): MediaSource {
        val mediaSourceFactory = when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(mediaDataSourceFactory).apply {
                // The live delay is set only when the configured value differs from the DASH
                // default; livePresentationDelayOverrideManifest decides whether it replaces the
                // delay the manifest declares.
                if (configuration.livePresentationDelayMs != DashMediaSource.DEFAULT_LIVE_PRESENTATION_DELAY_MS) {
                    setLivePresentationDelayMs(configuration.livePresentationDelayMs, configuration.livePresentationDelayOverrideManifest)
                }
            }

            C.TYPE_SS -> SsMediaSource.Factory(mediaDataSourceFactory)

            C.TYPE_HLS -> HlsMediaSource.Factory(mediaDataSourceFactory).apply {
                // Extractor flags of zero and no CEA-608 track exposed when the playlist declares
                // none.
                setExtractorFactory(DefaultHlsExtractorFactory(0, false))
            }

            // TYPE_OTHER and any unrecognised type both fall back to progressive loading.
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(mediaDataSourceFactory)

            else -> ProgressiveMediaSource.Factory(mediaDataSourceFactory)
        }
        // DRM is attached only to the main stream; the subtitle sources carry no DRM manager.
        drmSessionManager?.let { mediaSourceFactory.setDrmSessionManager(it) }
        return mediaSourceFactory.createMediaSource(uri)
    }

    private fun buildMainSource(source: PlayerSourceModel): MediaSource {
        val uri = Uri.parse(source.uri)
        // extensionOverride, when given, is used instead of the URI's path; for example a path
        // ending in .m3u8 gives C.TYPE_HLS and .mpd gives C.TYPE_DASH.
        val type = Util.inferContentType(uri, source.extensionOverride)
        return buildMainMediaSource(uri, type)
    }

    /**
     * Same wrapping as buildImaMediaSource, but the ads come from the bundle through a
     * ManualAdsLoader. The ad DataSpec has Uri.EMPTY, and the bundle itself is the adsId.
     */
    private fun buildManualMediaSource(source: MediaSource, adBundle: PlayerSourceModel.AdBundle): MediaSource {
        return adViewProvider?.let {
            ManualAdsLoader(adBundle)
                .apply {
                    addListener(componentListener)
                    setPlayer(this@RealSmartPlayer)
                }
                .let { loader ->
                    adsLoaders.add(loader)
                    AdsMediaSource(source, DataSpec.Builder().setUri(Uri.EMPTY).build(), adBundle, mediaSourceFactory, loader, it)
                }
        } ?: source
    }

    /**
     * The main source is built first, followed by one source per subtitle. A lone source stays
     * unwrapped; for example, one subtitle yields a MergingMediaSource of two sources. Ads then
     * wrap the whole merged tree.
     */
    private fun buildMediaSource(source: PlayerSourceModel): MediaSource {
        return mutableListOf<MediaSource>().apply {
            add(buildMainSource(source))
            source.subtitles.forEach { add(buildSubtitleSource(it)) }
        }.let { sources ->
            if (sources.size == 1) sources.first() else MergingMediaSource(*sources.toTypedArray())
        }.let { mediaSource ->
            val adUri = source.adUri
            val adBundle = source.adBundle
            when {
                // A non-empty adUri takes precedence over adBundle; an empty or null adUri counts
                // as no IMA ads.
                !adUri.isNullOrEmpty() -> buildImaMediaSource(mediaSource, adUri)
                adBundle != null -> buildManualMediaSource(mediaSource, adBundle)
                else -> mediaSource
            }
        }
    }

    // Each set flag is combined into the selection-flags mask
    private fun PlayerSourceModel.SubtitlesFlags.buildSubtitleFlags(): Int {
        // For example, default and forced both set give a mask holding both flags.
        return 0.let { if (default) it or C.SELECTION_FLAG_DEFAULT else it }
            .let { if (forced) it or C.SELECTION_FLAG_FORCED else it }
            .let { if (autoSelect) it or C.SELECTION_FLAG_AUTOSELECT else it }
    }

    /**
     * The subtitle name becomes the format ID, and the flags come from the extension above.
     */
    private fun PlayerSourceModel.SubtitlesModel.buildSubtitleFormat(): Format {
        return Format.Builder().setId(name).setSampleMimeType(mimeType).setSelectionFlags(flags.buildSubtitleFlags())
            .setLanguage(language)
            .build()
    }

    /**
     * C.TIME_UNSET as duration leaves the subtitle's length to the main source it is merged with.
     */
    private fun buildSubtitleSource(source: PlayerSourceModel.SubtitlesModel): MediaSource {
        return SingleSampleMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse(source.uri), source.buildSubtitleFormat(), C.TIME_UNSET)
    }

    // Start of an unplayed DAI ad break before the position, or C.TIME_UNSET if there is none
    private fun getDaiSeekPositionOverride(positionMs: Long): Long {
        // Milliseconds go to seconds for the IMA lookup and back again with rounding; for example
        // 90500 ms is asked as 90.5 s, and an unplayed cue starting at 60.25 s gives 60250 ms. A
        // played cue or no stream manager gives C.TIME_UNSET.
        return daiStreamManager?.getPreviousCuePointForStreamTime(positionMs.toDouble() / C.MILLIS_PER_SECOND)?.takeUnless { it.isPlayed }
            ?.let { (it.startTime * C.MILLIS_PER_SECOND).roundToLong() }
            ?: C.TIME_UNSET
    }

    /**
     * Both flags false keep the current position and player state. resetDai false lets loadUrl
     * swap in the DAI stream without tearing down the stream manager that requested it.
     */
    private fun prepare(source: MediaSource, resetDai: Boolean) {
        if (resetDai) releaseDai()
        player.prepare(source, false, false)
    }

    /**
     * Preparing listeners are notified before the source is built.
     */
    private fun prepare(source: PlayerSourceModel, resetDai: Boolean) {
        // The MediaSource overload passes null here, because no model exists for it.
        preparingListeners.forEach { it.onPreparing(source) }
        prepare(buildMediaSource(source), resetDai)
    }

    /**
     * Destroys the stream manager before releasing the IMA loader, then clears the ad flag and any
     * pending snapback, so the next stream starts with no DAI state.
     */
    private fun releaseDai() {
        daiStreamManager?.destroy()
        daiStreamManager = null
        daiAdsLoader?.release()
        daiAdsLoader = null
        daiPlayer.isPlayingAd = false
        daiSnapbackPosition = C.TIME_UNSET
    }

    override val exoPlayer: SimpleExoPlayer get() = player
    /**
     * Read when a source is built and when a DAI request is made; setting it after prepare has no
     * effect on sources already built.
     */
    override var adViewProvider: AdViewProvider? = null
    override val trackSelector: TrackSelector get() = smartTrackSelector

    override fun addAdsListener(listener: AdsListener) {
        adsListeners.add(listener)
    }

    override fun addAnalyticsListener(listener: AnalyticsListener) {
        // Goes to the player's own collector, which is the SmartAnalyticsCollector given to the
        // builder.
        player.analyticsCollector.addListener(listener)
    }

    override fun addListener(listener: Player.EventListener) {
        // Registered on the DAI player too, so DAI ad break starts and ends reach the same
        // listener as position discontinuities.
        player.addListener(listener)
        daiPlayer.addListener(listener)
    }

    /**
     * The DAI player stores it as an EventListener, which Player.Listener extends.
     */
    override fun addListener(listener: Player.Listener) {
        player.addListener(listener)
        daiPlayer.addListener(listener)
    }

    override fun addMediaItems(index: Int, mediaItems: MutableList<MediaItem>) {
        player.addMediaItems(index, mediaItems)
    }

    override fun addPreparingListener(listener: PreparingListener) {
        preparingListeners.add(listener)
    }

    override fun getApplicationLooper(): Looper {
        return player.applicationLooper
    }

    fun getAudioComponent(): ExoPlayer.AudioComponent? {
        return player.audioComponent
    }

    override fun getBufferedPosition(): Long {
        return player.bufferedPosition
    }

    override fun getContentBufferedPosition(): Long {
        return player.contentBufferedPosition
    }

    override fun getContentPosition(): Long {
        return player.contentPosition
    }

    override fun getCurrentAdGroupIndex(): Int {
        return player.currentAdGroupIndex
    }

    override fun getCurrentAdIndexInAdGroup(): Int {
        return player.currentAdIndexInAdGroup
    }

    override fun getCurrentPeriodIndex(): Int {
        return player.currentPeriodIndex
    }

    override fun getCurrentPosition(): Long {
        return player.currentPosition
    }

    override fun getCurrentStaticMetadata(): MutableList<Metadata> {
        return player.currentStaticMetadata
    }

    override fun getCurrentTimeline(): Timeline {
        return player.currentTimeline
    }

    override fun getCurrentTrackGroups(): TrackGroupArray {
        return player.currentTrackGroups
    }

    override fun getCurrentTrackSelections(): TrackSelectionArray {
        return player.currentTrackSelections
    }

    override fun getCurrentWindowIndex(): Int {
        return player.currentWindowIndex
    }

    fun getDeviceComponent(): ExoPlayer.DeviceComponent? {
        return player.deviceComponent
    }

    override fun getDuration(): Long {
        return player.duration
    }

    fun getMetadataComponent(): ExoPlayer.MetadataComponent? {
        return player.metadataComponent
    }

    override fun getPlayWhenReady(): Boolean {
        return player.playWhenReady
    }

    override fun getPlaybackParameters(): PlaybackParameters {
        return player.playbackParameters
    }

    override fun getPlaybackState(): Int {
        return player.playbackState
    }

    override fun getPlaybackSuppressionReason(): Int {
        return player.playbackSuppressionReason
    }

    override fun getPlayerError(): ExoPlaybackException? {
        return player.playerError
    }

    fun getRendererCount(): Int {
        return player.rendererCount
    }

    fun getRendererType(index: Int): Int {
        return player.getRendererType(index)
    }

    override fun getRepeatMode(): Int {
        return player.repeatMode
    }

    override fun getShuffleModeEnabled(): Boolean {
        return player.shuffleModeEnabled
    }

    fun getTextComponent(): ExoPlayer.TextComponent? {
        return player.textComponent
    }

    override fun getTotalBufferedDuration(): Long {
        return player.totalBufferedDuration
    }

    fun getVideoComponent(): ExoPlayer.VideoComponent? {
        return player.videoComponent
    }

    override fun isLoading(): Boolean {
        return player.isLoading
    }

    override fun isPlayingAd(): Boolean {
        // True during either a DAI ad break or a client-side ad from an AdsMediaSource.
        return daiPlayer.isPlayingAd || player.isPlayingAd
    }

    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {
        player.moveMediaItems(fromIndex, toIndex, newIndex)
    }

    /**
     * Re-prepares the current playlist without notifying preparing listeners or resetting DAI
     * state.
     */
    override fun prepare() {
        player.prepare()
    }

    override fun prepare(source: MediaSource) {
        preparingListeners.forEach { it.onPreparing(null) }
        // Any DAI stream is torn down before the new source plays.
        prepare(source, true)
    }

    override fun prepare(source: PlayerDaiModel) {
        // A DAI stream prepared before this one is destroyed and its ads loader released.
        releaseDai()
        // Each DAI prepare creates a new stream display container and IMA ads loader.
        val instance = ImaSdkFactory.getInstance()
        val settings = instance.createImaSdkSettings()
        val adsLoader = instance.createStreamDisplayContainer()
            .apply {
                // The SDK drives playback through daiPlayer; the ad container is null when no
                // adViewProvider is set.
                videoStreamPlayer = daiPlayer
                adContainer = adViewProvider?.adViewGroup
            }
            .let { instance.createAdsLoader(context, settings, it) }
            .apply {
                daiAdsLoader = this
                // The manager is stored before init, so seeks can look up cue points as soon as
                // the stream is known.
                addAdsLoadedListener {
                    Log.d(TAG, "DAI stream ID ${it.streamManager.streamId}")
                    daiStreamManager = it.streamManager
                    it.streamManager.init()
                }
                // With a fallback URL the fallback is prepared as a plain source and the DAI state
                // is reset; without one the error is only logged.
                addAdErrorListener {
                    Log.e(TAG, "Ad error", it.error)
                    if (!source.fallbackUrl.isNullOrEmpty()) {
                        prepare(
                            PlayerSourceModel.build {
                                setUri(source.fallbackUrl)
                            },
                            true
                        )
                    }
                }
            }
        // isVod selects a VOD request by content source and video ID; otherwise a live request by
        // asset key is made.
        adsLoader.requestStream(
            if (source.isVod) instance.createVodStreamRequest(source.contentSourceId, source.videoId, source.apiKey)
            else instance.createLiveStreamRequest(source.assetKey, source.apiKey)
        )
    }

    override fun prepare(source: PlayerSourceModel) {
        prepare(source, true)
    }

    /**
     * DAI is torn down first, then this class's listeners come off the player before it is
     * released, and the ads loaders are released last.
     */
    override fun release() {
        releaseDai()
        player.removeListener(componentListener)
        player.removeMetadataOutput(componentListener)
        player.removeAnalyticsListener(eventLogger)
        player.release()
        adsLoaders.forEach { it.release() }
    }

    override fun removeAdsListener(listener: AdsListener) {
        adsListeners.remove(listener)
    }

    override fun removeAnalyticsListener(listener: AnalyticsListener) {
        player.analyticsCollector.removeListener(listener)
    }

    override fun removeListener(listener: Player.EventListener) {
        player.removeListener(listener)
        daiPlayer.removeListener(listener)
    }

    override fun removeListener(listener: Player.Listener) {
        player.removeListener(listener)
        daiPlayer.removeListener(listener)
    }

    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        player.removeMediaItems(fromIndex, toIndex)
    }

    override fun removePreparingListener(listener: PreparingListener) {
        preparingListeners.remove(listener)
    }

    /**
     * With an unplayed ad break before the target, playback moves to the break start and the
     * request is kept. For example, a seek to 300000 ms with an unplayed cue at 240000 ms plays
     * from 240000 ms and returns to 300000 ms in onAdBreakEnded. BasePlayer's other seek forms
     * also pass through here.
     */
    override fun seekTo(windowIndex: Int, positionMs: Long) {
        getDaiSeekPositionOverride(positionMs)
            .let {
                if (it == C.TIME_UNSET) player.seekTo(windowIndex, positionMs)
                else {
                    daiSnapbackPosition = positionMs
                    player.seekTo(windowIndex, it)
                }
            }
    }

    override fun setMediaItems(mediaItems: MutableList<MediaItem>, startWindowIndex: Int, startPositionMs: Long) {
        player.setMediaItems(mediaItems, startWindowIndex, startPositionMs)
    }

    override fun setMediaItems(mediaItems: MutableList<MediaItem>, resetPosition: Boolean) {
        player.setMediaItems(mediaItems, resetPosition)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        player.playWhenReady = playWhenReady
    }

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        player.setPlaybackParameters(playbackParameters)
    }

    override fun setRepeatMode(repeatMode: Int) {
        player.repeatMode = repeatMode
    }

    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        player.shuffleModeEnabled = shuffleModeEnabled
    }

    override fun stop(reset: Boolean) {
        player.stop(reset)
    }

    // Player members added in ExoPlayer 2.14, delegated like the others
    override fun getAvailableCommands(): Player.Commands = player.availableCommands
    override fun getMediaMetadata(): MediaMetadata = player.mediaMetadata
    override fun getAudioAttributes(): AudioAttributes = player.audioAttributes
    override fun setVolume(audioVolume: Float) = player.setVolume(audioVolume)
    override fun getVolume(): Float = player.volume
    override fun clearVideoSurface() = player.clearVideoSurface()
    override fun clearVideoSurface(surface: Surface?) = player.clearVideoSurface(surface)
    override fun setVideoSurface(surface: Surface?) = player.setVideoSurface(surface)
    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) = player.setVideoSurfaceHolder(surfaceHolder)
    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) = player.clearVideoSurfaceHolder(surfaceHolder)
    override fun setVideoSurfaceView(surfaceView: SurfaceView?) = player.setVideoSurfaceView(surfaceView)
    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) = player.clearVideoSurfaceView(surfaceView)
    override fun setVideoTextureView(textureView: TextureView?) = player.setVideoTextureView(textureView)
    override fun clearVideoTextureView(textureView: TextureView?) = player.clearVideoTextureView(textureView)
    override fun getVideoSize(): VideoSize = player.videoSize
    override fun getCurrentCues(): List<Cue> = player.currentCues
    override fun getDeviceInfo(): DeviceInfo = player.deviceInfo
    override fun getDeviceVolume(): Int = player.deviceVolume
    override fun isDeviceMuted(): Boolean = player.isDeviceMuted
    override fun setDeviceVolume(volume: Int) = player.setDeviceVolume(volume)
    override fun increaseDeviceVolume() = player.increaseDeviceVolume()
    override fun decreaseDeviceVolume() = player.decreaseDeviceVolume()
    override fun setDeviceMuted(muted: Boolean) = player.setDeviceMuted(muted)

    /**
     * The VideoStreamPlayer the IMA SDK controls during DAI: it loads the stream, reports
     * progress, follows ad breaks and relays ID3 text to the SDK's callbacks.
     */
    private inner class DaiPlayer : VideoStreamPlayer {
        // Set and cleared by the SDK's ad break callbacks, and reset by releaseDai.
        var isPlayingAd: Boolean = false
        private val callbacks = arrayListOf<VideoStreamPlayer.VideoStreamPlayerCallback>()
        // Holds the listeners also registered on the player, so they hear DAI ad break
        // transitions.
        private val listeners = arrayListOf<Player.EventListener>()

        override fun addCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback) {
            callbacks.add(callback)
        }

        /**
         * Progress is reported in milliseconds, only while the player is neither idle nor ended.
         */
        override fun getContentProgress(): VideoProgressUpdate {
            // Position and duration come straight from the player in milliseconds; while idle or
            // ended the SDK is told the time is not ready.
            return player.playbackState.let { state ->
                if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
                    VideoProgressUpdate(player.currentPosition, player.duration)
                } else VideoProgressUpdate.VIDEO_TIME_NOT_READY
            }
        }

        override fun getVolume(): Int {
            // The SDK is always given full volume, whatever the player's actual volume.
            return 100
        }

        // The SDK hands over the stream URL here; the subtitles it offers are ignored, and DAI
        // state is kept so the stream manager stays alive.
        override fun loadUrl(uri: String, subtitles: MutableList<HashMap<String, String>>?) {
            prepare(
                PlayerSourceModel.Builder().apply { setUri(uri) }.build(),
                false
            )
        }

        // After a redirected seek, playback jumps to the saved position; otherwise listeners get
        // an auto-transition discontinuity.
        override fun onAdBreakEnded() {
            isPlayingAd = false
            if (daiSnapbackPosition == C.TIME_UNSET) {
                listeners.forEach {
                    it.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_AUTO_TRANSITION)
                }
            } else {
                // The position is read and cleared before the seek, so a later break cannot reuse
                // it.
                daiSnapbackPosition.also { daiSnapbackPosition = C.TIME_UNSET }
                    .let {
                        player.seekTo(player.currentWindowIndex, it)
                    }
            }
        }

        // Listeners see the start of the break as an auto-transition discontinuity.
        override fun onAdBreakStarted() {
            isPlayingAd = true
            listeners.forEach {
                it.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_AUTO_TRANSITION)
            }
        }

        override fun onAdPeriodEnded() {
        }

        override fun onAdPeriodStarted() {
        }

        // Called by ComponentListener for each ID3 text frame; each registered SDK callback
        // receives the value as user text.
        fun onMetadataText(value: String?) {
            callbacks.forEach {
                it.onUserTextReceived(value)
            }
        }

        override fun pause() {
            // Pause and resume only toggle playWhenReady on the player.
            player.playWhenReady = false
        }

        override fun removeCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback?) {
            callback?.let(callbacks::remove)
        }

        override fun resume() {
            player.playWhenReady = true
        }

        override fun seek(positionMs: Long) {
            // Goes straight to the player, so SDK-issued seeks skip the cue-point redirect in
            // seekTo.
            player.seekTo(positionMs)
        }

        fun addListener(listener: Player.EventListener) {
            listeners.add(listener)
        }

        fun removeListener(listener: Player.EventListener) {
            listeners.remove(listener)
        }
    }

    /**
     * Bridges player, metadata, ads-loader and track-preference events to this class's listeners
     * and the DAI player.
     */
    private inner class ComponentListener : Player.EventListener, MetadataOutput, AdsListener, TrackPreferencesListener {
        override fun onTrackPreferencesChanged(trackPreferences: TrackPreferences) {
            // The speed is set only when it differs, so an unchanged preference does not reapply
            // playback parameters.
            if (player.playbackParameters.speed != trackPreferences.speed) player.setPlaybackSpeed(trackPreferences.speed)
        }

        override fun onAdBreakEnded(adGroupIndex: Int) {
            // Ad events from every ProxyAdsLoader and ManualAdsLoader are relayed unchanged to the
            // registered AdsListeners.
            adsListeners.forEach { it.onAdBreakEnded(adGroupIndex) }
        }

        override fun onAdBreakStarted(adGroupIndex: Int) {
            adsListeners.forEach { it.onAdBreakStarted(adGroupIndex) }
        }

        override fun onAdClicked(adGroupIndex: Int, adIndex: Int) {
            adsListeners.forEach { it.onAdClicked(adGroupIndex, adIndex) }
        }

        override fun onAdEnded(adGroupIndex: Int, adIndex: Int) {
            adsListeners.forEach { it.onAdEnded(adGroupIndex, adIndex) }
        }

        override fun onAdSkipped(adGroupIndex: Int, adIndex: Int) {
            adsListeners.forEach { it.onAdSkipped(adGroupIndex, adIndex) }
        }

        override fun onAdStarted(adGroupIndex: Int, adIndex: Int) {
            adsListeners.forEach { it.onAdStarted(adGroupIndex, adIndex) }
        }

        /**
         * Only TextInformationFrame entries are passed on, one call per frame; other metadata
         * entries are skipped.
         */
        override fun onMetadata(metadata: Metadata) {
            (0 until metadata.length())
                .mapNotNull { metadata[it] as? TextInformationFrame }
                .forEach { daiPlayer.onMetadataText(it.value) }
        }
    }
}
