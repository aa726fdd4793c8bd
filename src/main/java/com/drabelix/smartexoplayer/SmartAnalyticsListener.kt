/*
 * Extends ExoPlayer's AnalyticsListener with timed callbacks for ad events, ad break boundaries,
 * source preparation and track preference changes. Each callback takes an EventTime as its first
 * argument. Every method forwards to SmartAnalyticsListenerDefaults with this listener, so
 * implementers override only the events they care about. SmartAnalyticsCollector calls these after
 * building the EventTime and sends them only to listeners registered with it.
 */
package com.drabelix.smartexoplayer

import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.tracks.TrackPreferences

interface SmartAnalyticsListener : AnalyticsListener {
    fun onAdStarted(eventTime: AnalyticsListener.EventTime, adGroupIndex: Int, adIndex: Int) =
        SmartAnalyticsListenerDefaults.onAdStarted(this, eventTime, adGroupIndex, adIndex)

    fun onAdEnded(eventTime: AnalyticsListener.EventTime, adGroupIndex: Int, adIndex: Int) =
        SmartAnalyticsListenerDefaults.onAdEnded(this, eventTime, adGroupIndex, adIndex)

    fun onAdSkipped(eventTime: AnalyticsListener.EventTime, adGroupIndex: Int, adIndex: Int) =
        SmartAnalyticsListenerDefaults.onAdSkipped(this, eventTime, adGroupIndex, adIndex)

    fun onAdClicked(eventTime: AnalyticsListener.EventTime, adGroupIndex: Int, adIndex: Int) =
        SmartAnalyticsListenerDefaults.onAdClicked(this, eventTime, adGroupIndex, adIndex)

    fun onAdBreakStarted(eventTime: AnalyticsListener.EventTime, adGroupIndex: Int) =
        SmartAnalyticsListenerDefaults.onAdBreakStarted(this, eventTime, adGroupIndex)

    fun onAdBreakEnded(eventTime: AnalyticsListener.EventTime, adGroupIndex: Int) =
        SmartAnalyticsListenerDefaults.onAdBreakEnded(this, eventTime, adGroupIndex)

    /**
     * source is nullable and is passed straight through from the preparing callback. The collector
     * times this event against an empty timeline, not the current one.
     */
    fun onPreparing(eventTime: AnalyticsListener.EventTime, source: PlayerSourceModel?) =
        SmartAnalyticsListenerDefaults.onPreparing(this, eventTime, source)

    fun onTrackPreferencesChanged(eventTime: AnalyticsListener.EventTime, trackPreferences: TrackPreferences) =
        SmartAnalyticsListenerDefaults.onTrackPreferencesChanged(this, eventTime, trackPreferences)
}
