/*
 * Extends ExoPlayer's AnalyticsCollector so that ad, preparing and track-preference callbacks
 * reach analytics listeners along with the standard player events. Every listener goes to the base
 * collector, and those that are also SmartAnalyticsListener are kept in a second list that
 * receives the extra callbacks. Each extra callback builds an EventTime with the base
 * generateEventTime, using the player's current timeline and window, or an empty timeline and
 * window 0 when no player is set. Events carry real positions only after setPlayer has run.
 */
package com.drabelix.smartexoplayer

import android.os.Looper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.Clock
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.smartexoplayer.tracks.TrackPreferencesListener

class SmartAnalyticsCollector(
    clock: Clock
) : AnalyticsCollector(clock),
    PreparingListener,
    AdsListener,
    TrackPreferencesListener {

    // region Fields

    private var player: Player? = null

    private val window = Timeline.Window()

    private val period = Timeline.Period()

    /**
     * The subset of added listeners that also take the extra callbacks. addListener,
     * removeListener and release keep it in step with the base collector's list.
     */
    private val smartAnalyticsListeners: ArrayList<SmartAnalyticsListener> = arrayListOf()

    // endregion

    // region AnalyticsCollector

    override fun addListener(listener: AnalyticsListener) {
        // The base collector gets every listener, so standard events keep flowing; only the type
        // check decides whether it also joins the extra list.
        super.addListener(listener)
        if (listener is SmartAnalyticsListener) smartAnalyticsListeners.add(listener)
    }

    override fun setPlayer(player: Player, looper: Looper) {
        super.setPlayer(player, looper)
        // Stored after the base call so the ad and track-preference callbacks can read the current
        // timeline and window index.
        this.player = player
    }

    override fun removeListener(listener: AnalyticsListener) {
        super.removeListener(listener)
        if (listener is SmartAnalyticsListener) smartAnalyticsListeners.remove(listener)
    }

    override fun onAdBreakEnded(adGroupIndex: Int) {
        // With no player set this falls back to Timeline.EMPTY and window 0. No media period id is
        // passed, so the event is not tied to a specific period.
        val timeline = player?.currentTimeline ?: Timeline.EMPTY
        val windowIndex = player?.currentWindowIndex ?: 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        // Only listeners in the extra list hear this; a plain AnalyticsListener gets no ad
        // callbacks.
        smartAnalyticsListeners.forEach { it.onAdBreakEnded(eventTime, adGroupIndex) }
    }

    override fun onAdBreakStarted(adGroupIndex: Int) {
        val timeline = player?.currentTimeline ?: Timeline.EMPTY
        val windowIndex = player?.currentWindowIndex ?: 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        smartAnalyticsListeners.forEach { it.onAdBreakStarted(eventTime, adGroupIndex) }
    }

    override fun onAdClicked(adGroupIndex: Int, adIndex: Int) {
        val timeline = player?.currentTimeline ?: Timeline.EMPTY
        val windowIndex = player?.currentWindowIndex ?: 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        smartAnalyticsListeners.forEach { it.onAdClicked(eventTime, adGroupIndex, adIndex) }
    }

    override fun onAdEnded(adGroupIndex: Int, adIndex: Int) {
        val timeline = player?.currentTimeline ?: Timeline.EMPTY
        val windowIndex = player?.currentWindowIndex ?: 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        smartAnalyticsListeners.forEach { it.onAdEnded(eventTime, adGroupIndex, adIndex) }
    }

    override fun onAdSkipped(adGroupIndex: Int, adIndex: Int) {
        val timeline = player?.currentTimeline ?: Timeline.EMPTY
        val windowIndex = player?.currentWindowIndex ?: 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        smartAnalyticsListeners.forEach { it.onAdSkipped(eventTime, adGroupIndex, adIndex) }
    }

    override fun onAdStarted(adGroupIndex: Int, adIndex: Int) {
        val timeline = player?.currentTimeline ?: Timeline.EMPTY
        val windowIndex = player?.currentWindowIndex ?: 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        smartAnalyticsListeners.forEach { it.onAdStarted(eventTime, adGroupIndex, adIndex) }
    }

    override fun onPreparing(source: PlayerSourceModel?) {
        // Uses an empty timeline and window 0 even when a player is set, so this event carries no
        // position from the current timeline.
        val timeline = Timeline.EMPTY
        val windowIndex = 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        smartAnalyticsListeners.forEach { it.onPreparing(eventTime, source) }
    }

    override fun onTrackPreferencesChanged(trackPreferences: TrackPreferences) {
        val timeline = player?.currentTimeline ?: Timeline.EMPTY
        val windowIndex = player?.currentWindowIndex ?: 0
        val eventTime = generateEventTime(timeline, windowIndex, null)
        smartAnalyticsListeners.forEach { it.onTrackPreferencesChanged(eventTime, trackPreferences) }
    }

    override fun release() {
        // The base release runs first. Clearing the list afterwards means no further ad, preparing
        // or track-preference callback reaches any listener until listeners are added again.
        super.release()
        smartAnalyticsListeners.clear()
    }

    // endregion

}
