/*
 * Turns a bundle of pre-, mid- and post-roll ad sources into an ExoPlayer AdPlaybackState and
 * keeps that state current while content plays. The companion functions build the sorted ad breaks
 * and the starting state; start() wires the player, ad view and TimerHelper to one
 * ComponentListener and publishes that state. Player events and timer ticks run onInvalidated,
 * which spots entering or leaving an ad, marks groups skipped or played and tells the registered
 * AdsListeners. Each state change goes through the adPlaybackState setter, which holds changes
 * back while no event listener is attached.
 */
package com.drabelix.smartexoplayer.utils

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.drabelix.smartexoplayer.AdsListener
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.ui.TimerHelper
import java.io.IOException

class ManualAdsLoader(private val adBundle: PlayerSourceModel.AdBundle) : AdsLoader {
    @SuppressWarnings("unused")
    companion object {
        private const val TAG = "ManualAdsLoader"

        /**
         * Returns breaks in playback order, with each index equal to its list position so it can
         * serve as the ad group index. A mid-roll is kept only if it has sources and comes
         * strictly after the last kept one, so mid-rolls at 5000, 3000 and 8000 ms keep 5000 and
         * 8000, and one at 0 ms is dropped.
         */
        fun fixBundle(adBundle: PlayerSourceModel.AdBundle): List<PlayerSourceModel.AdBreak> {
            val adBreaks = ArrayList<PlayerSourceModel.AdBreak>()
            var adIndex = 0
            var lastAdPosition = 0L

            if (adBundle.preRolls != null && adBundle.preRolls.sources.isNotEmpty()) {
                adBreaks.add(PlayerSourceModel.AdBreak(adIndex++, 0L, adBundle.preRolls.sources))
            }

            adBundle.midRolls.forEach {
                if (it.sources.isNotEmpty() && it.timestampMs > lastAdPosition) {
                    lastAdPosition = it.timestampMs
                    adBreaks.add(PlayerSourceModel.AdBreak(adIndex++, lastAdPosition, it.sources))
                }
            }

            if (adBundle.postRolls != null && adBundle.postRolls.sources.isNotEmpty()) {
                // C.TIME_END_OF_SOURCE marks the post-roll, played at the end of content; adIndex is
                // not advanced because nothing follows it.
                adBreaks.add(PlayerSourceModel.AdBreak(adIndex, C.TIME_END_OF_SOURCE, adBundle.postRolls.sources))
            }

            return adBreaks
        }

        /**
         * Group times are in microseconds, so 5000 ms becomes 5000000 us; C.msToUs passes
         * C.TIME_END_OF_SOURCE through unchanged, which keeps the post-roll marker. Each break's
         * index is used as its group index, which holds only for lists built like those from
         * fixBundle.
         */
        fun buildInitialAdPlaybackState(adsId: Any, adBreaks: List<PlayerSourceModel.AdBreak>): AdPlaybackState {
            val adGroupTimesUs = adBreaks
                    .map { C.msToUs(it.timestampMs) }
                    .toLongArray()
            var adPlaybackState = AdPlaybackState(adsId, *adGroupTimesUs)
            for (adBreak in adBreaks) {
                adPlaybackState = adPlaybackState.withAdCount(
                        adBreak.index, /*adCount*/adBreak.sources.size
                )
                adBreak.sources.forEachIndexed { index, source -> adPlaybackState = adPlaybackState.withAdUri(adBreak.index, index, Uri.parse(source.uri)) }
            }
            return adPlaybackState
        }
    }

    private var adsPlayer: Player? = null
    private var eventListener: AdsLoader.EventListener? = null
    private var adsView: ViewGroup? = null
    private var wasPlayingAd: Boolean = false
    private val componentListener: ComponentListener = ComponentListener()
    private val window = Timeline.Window()
    private val period = Timeline.Period()
    /**
     * Set when a state change could not be forwarded, or by start() to force the next assignment
     * through even if the state is unchanged.
     */
    private var pendingState: Boolean = false
    private val timerHelper = TimerHelper()
    /**
     * Notified in onInvalidated about ad break and ad starts and ends.
     */
    private val adsListeners = ArrayList<AdsListener>()

    // Changes are forwarded to the event listener; without one they stay pending until it is set.
    private var adPlaybackState: AdPlaybackState = AdPlaybackState.NONE
        set(value) {
            val listener = eventListener
            // A new state is stored even without a listener; an equal state is forwarded only if
            // an earlier one is still pending.
            if (field != value) {
                field = value
                if (listener == null) {
                    pendingState = true
                    return
                }
            } else if (!pendingState || listener == null) {
                return
            }

            pendingState = false
            listener.onAdPlaybackState(value)
        }

    @Suppress("UNUSED")
    fun addListener(listener: AdsListener) {
        adsListeners.add(listener)
    }

    @Suppress("UNUSED")
    fun removeListener(listener: AdsListener) {
        adsListeners.remove(listener)
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
    }

    /**
     * Marks only the failing ad as a load error, so the player passes over it and keeps the rest
     * of the group.
     */
    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup)
    }

    /**
     * Must be set before start(), because start() registers the player listener and timer on
     * whatever player is held then.
     */
    override fun setPlayer(player: Player?) {
        adsPlayer = player
    }

    override fun start(adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider, eventListener: AdsLoader.EventListener) {
        // Setting pending and the listener before the final assignment means the built state is
        // always sent, even if it equals the current one.
        pendingState = true
        this.eventListener = eventListener
        adsView = adViewProvider.adViewGroup
        adsPlayer?.addListener(componentListener)
        adsView?.setOnClickListener(componentListener)
        timerHelper.addListener(componentListener)
        timerHelper.player = adsPlayer
        timerHelper.onAttachedToWindow()
        adPlaybackState = buildInitialAdPlaybackState(adBundle, fixBundle(adBundle))
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {

    }

    /**
     * After this the event listener is cleared, so later state changes stay pending until the next
     * start().
     */
    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        adsPlayer?.removeListener(componentListener)
        adsView?.setOnClickListener(null)
        adsView?.let {
            it.isClickable = false
            it.isFocusable = false
        }
        timerHelper.removeListener(componentListener)
        timerHelper.onDetachedFromWindow()
        timerHelper.player = null
        this.eventListener = null
        adsView = null
    }

    override fun release() {
        // With no event listener left this only stores NONE and marks it pending.
        adPlaybackState = AdPlaybackState.NONE
    }

    /**
     * Compares the player's ad status with the last seen one, so only the start and end of an ad
     * break act; repeated calls during the same ad or content do nothing.
     */
    private fun onInvalidated() {
        val isPlayingAd = adsPlayer?.isPlayingAd ?: false
        val playerPosition = adsPlayer?.let { it.contentPosition } ?: C.TIME_UNSET
        val playerDuration = adsPlayer?.let { it.contentDuration } ?: C.TIME_UNSET
        // Content position and duration are in milliseconds and converted to microseconds to match
        // the group times.
        val adGroupIndex = adPlaybackState.getAdGroupIndexForPositionUs(C.msToUs(playerPosition), C.msToUs(playerDuration))
        val wasPlayingAd = wasPlayingAd
        this.wasPlayingAd = isPlayingAd
        if (isPlayingAd && !wasPlayingAd) {
            adsView?.setOnClickListener(componentListener)
            var adPlaybackState = adPlaybackState
            // When adGroupIndex is C.INDEX_UNSET (-1) this range is empty. Groups with unplayed
            // ads before the playing one are marked skipped so they are not played afterwards.
            for (i in 0 until adGroupIndex) {
                if (adPlaybackState.adGroups[i].hasUnplayedAds()) {
                    adPlaybackState = adPlaybackState.withSkippedAdGroup(i)
                }
            }
            this.adPlaybackState = adPlaybackState
            // Listeners always get ad index 0 here, whichever ad in the group is playing.
            adsListeners.forEach {
                it.onAdBreakStarted(adGroupIndex)
            }
            adsListeners.forEach {
                it.onAdStarted(adGroupIndex, 0)
            }
        } else if (!isPlayingAd && wasPlayingAd) {
            adsView?.setOnClickListener(null)
            adsView?.let {
                it.isClickable = false
                it.isFocusable = false
            }
            var adPlaybackState = adPlaybackState
            // Every ad in the finished group is marked played, e.g. group 1 with two ads gets
            // withPlayedAd(1, 0) and withPlayedAd(1, 1), so it is not played again on seek back.
            if (adGroupIndex >= 0 && adGroupIndex < adPlaybackState.adGroupCount) {
                val adGroup = adPlaybackState.adGroups[adGroupIndex]
                for (i in 0 until adGroup.count) {
                    adPlaybackState = adPlaybackState.withPlayedAd(adGroupIndex, i)
                }
            }
            this.adPlaybackState = adPlaybackState
            adsListeners.forEach {
                it.onAdEnded(adGroupIndex, 0)
            }
            adsListeners.forEach {
                it.onAdBreakEnded(adGroupIndex)
            }
        }
    }

    /**
     * Collects player events, ad view clicks and timer ticks; player events and ticks re-check ad
     * status through onInvalidated.
     */
    private inner class ComponentListener : Player.EventListener, View.OnClickListener, TimerHelper.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, @Player.State playbackState: Int) {
            onInvalidated()
        }

        override fun onPositionDiscontinuity(reason: Int) {
            onInvalidated()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // The content duration lets the post-roll be placed at the end of content; unknown
            // durations, and an empty timeline once the player is reset, are ignored.
            val timelineDurationUs = if (timeline.isEmpty) C.TIME_UNSET else timeline.getWindow(0, window).durationUs
            // withContentDurationUs is applied only for a known duration.
            if (timelineDurationUs != C.TIME_UNSET) {
                adPlaybackState = adPlaybackState.withContentDurationUs(timelineDurationUs)
            }
        }

        /**
         * Periodic ticks catch ad changes that raise no player event.
         */
        override fun onTimer() {
            onInvalidated()
        }

        override fun onClick(v: View?) {
            // Has no effect after stop(), since the event listener is cleared then.
            eventListener?.onAdTapped()
        }
    }
}
