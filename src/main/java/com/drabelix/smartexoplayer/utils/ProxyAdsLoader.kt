/*
 * Wraps another AdsLoader and passes every AdsLoader call through to it. It also derives per-ad
 * events for AdsListeners from two sources. PlayerListener re-reads the player's current ad
 * position on position discontinuities, playback state changes and timeline changes, and turns any
 * change into end and start callbacks. EventListenerWrapper sits between the delegate and the
 * media source's event listener, so it sees each ad playback state (for skips) and each click
 * before forwarding them. The player given to setPlayer is shared by both paths.
 */
package com.drabelix.smartexoplayer.utils

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.drabelix.smartexoplayer.AdsListener
import java.io.IOException

/**
 * Forwards every call to the delegate loader and reports ad breaks and ads to AdsListeners: starts
 * and ends from the player's ad position, clicks from the delegate's events, and skips from newly
 * skipped ads in its ad playback states.
 */
class ProxyAdsLoader(private val delegate: AdsLoader) : AdsLoader {
    /**
     * Plain list, notified in insertion order; duplicates are notified once per entry.
     */
    private val adsListeners = ArrayList<AdsListener>()
    /**
     * Maps the caller's listener to the wrapper passed to the delegate in start, so stop can hand
     * the delegate the same object it registered.
     */
    private val eventListeners = HashMap<AdsLoader.EventListener, EventListenerWrapper>()
    private val playerListener = PlayerListener()
    private var player: Player? = null
    /**
     * The group and index of the ad last reported as playing; both are C.INDEX_UNSET while content
     * or nothing plays.
     */
    private var playingAdGroup = C.INDEX_UNSET
    private var playingAdIndex = C.INDEX_UNSET
    /**
     * The previous ad playback state, used to spot newly skipped ads; it stays null until the
     * first state arrives.
     */
    private var lastState: AdPlaybackState? = null

    fun addListener(listener: AdsListener) {
        adsListeners.add(listener)
    }

    fun removeListener(listener: AdsListener) {
        adsListeners.remove(listener)
    }

    /**
     * Must be called before start for ad start, end and click tracking to work, since start
     * attaches the player listener only to the player set at that moment.
     */
    override fun setPlayer(player: Player?) {
        this.player = player
        delegate.setPlayer(player)
    }

    override fun release() {
        delegate.release()
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {
        delegate.setSupportedContentTypes(*contentTypes)
    }

    override fun start(adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider, eventListener: AdsLoader.EventListener) {
        // With no player set yet, no listener is added, and ad starts and ends are never reported
        // for this session.
        player?.addListener(playerListener)
        // A second start with the same event listener replaces its map entry with a new wrapper.
        val wrapper = EventListenerWrapper(eventListener).also { eventListeners[eventListener] = it }
        delegate.start(adsMediaSource, adTagDataSpec, adsId, adViewProvider, wrapper)
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        player?.removeListener(playerListener)
        // Falls back to the caller's listener when no wrapper is mapped to it.
        delegate.stop(adsMediaSource, eventListeners.remove(eventListener) ?: eventListener)
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
        delegate.handlePrepareComplete(adsMediaSource, adGroupIndex, adIndexInAdGroup)
    }

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
        delegate.handlePrepareError(adsMediaSource, adGroupIndex, adIndexInAdGroup, exception)
    }

    private fun updatePlayingAd() {
        val player = player ?: return
        // Counts as an ad only when the player says it is playing an ad and also gives a group
        // index.
        val playing = player.isPlayingAd && player.currentAdGroupIndex != C.INDEX_UNSET
        val group = if (playing) player.currentAdGroupIndex else C.INDEX_UNSET
        val index = if (playing) player.currentAdIndexInAdGroup else C.INDEX_UNSET
        // No change in position means no callbacks, so the repeated player events that call this
        // do not report the same ad twice.
        if (group == playingAdGroup && index == playingAdIndex) return
        val previousGroup = playingAdGroup
        val previousIndex = playingAdIndex
        playingAdGroup = group
        playingAdIndex = index
        // End callbacks come before start callbacks. Going from ad (0,1) to ad (0,2) gives only
        // onAdEnded(0,1) and onAdStarted(0,2). Going from (0,1) to content gives onAdEnded(0,1)
        // and onAdBreakEnded(0). Going from content to (1,0) gives onAdBreakStarted(1) and
        // onAdStarted(1,0).
        if (previousGroup != C.INDEX_UNSET) {
            adsListeners.forEach { it.onAdEnded(previousGroup, previousIndex) }
            if (group != previousGroup) adsListeners.forEach { it.onAdBreakEnded(previousGroup) }
        }
        if (group != C.INDEX_UNSET) {
            if (group != previousGroup) adsListeners.forEach { it.onAdBreakStarted(group) }
            adsListeners.forEach { it.onAdStarted(group, index) }
        }
    }

    private fun reportSkippedAds(state: AdPlaybackState) {
        // The first state is only stored, so ads already skipped in it are never reported.
        val previous = lastState
        lastState = state
        if (previous == null) return
        for (group in 0 until state.adGroupCount) {
            val states = state.adGroups[group].states
            // A group missing from the previous state is compared against an empty array, so every
            // skipped ad in a new group is reported.
            val before = if (group < previous.adGroupCount) previous.adGroups[group].states else IntArray(0)
            for (ad in states.indices) {
                // An ad is reported once, when its state first turns AD_STATE_SKIPPED. An ad
                // already skipped before, or past the end of the old states array, counts as not
                // skipped before only in the second case.
                val wasSkipped = ad < before.size && before[ad] == AdPlaybackState.AD_STATE_SKIPPED
                if (states[ad] == AdPlaybackState.AD_STATE_SKIPPED && !wasSkipped) adsListeners.forEach { it.onAdSkipped(group, ad) }
            }
        }
    }

    private inner class EventListenerWrapper(private val listener: AdsLoader.EventListener) : AdsLoader.EventListener {
        override fun onAdPlaybackState(adPlaybackState: AdPlaybackState) {
            // Skips are reported before the state reaches the media source's listener.
            reportSkippedAds(adPlaybackState)
            listener.onAdPlaybackState(adPlaybackState)
        }

        override fun onAdLoadError(error: AdsMediaSource.AdLoadException, dataSpec: DataSpec) {
            listener.onAdLoadError(error, dataSpec)
        }

        override fun onAdClicked() {
            // The click goes to the last ad seen by updatePlayingAd; outside an ad both values are
            // C.INDEX_UNSET.
            adsListeners.forEach { it.onAdClicked(playingAdGroup, playingAdIndex) }
            listener.onAdClicked()
        }

        override fun onAdTapped() {
            listener.onAdTapped()
        }
    }

    private inner class PlayerListener : Player.EventListener {
        /**
         * All three events funnel into updatePlayingAd, which works out for itself whether
         * anything changed.
         */
        override fun onPositionDiscontinuity(reason: Int) = updatePlayingAd()
        override fun onPlaybackStateChanged(state: Int) = updatePlayingAd()
        override fun onTimelineChanged(timeline: Timeline, reason: Int) = updatePlayingAd()
    }
}
