/*
 * Provides no-op handlers for ad, preparation and track-preference events. Each one takes a
 * SmartAnalyticsListener and an ExoPlayer EventTime ahead of its event-specific arguments. Every
 * body is empty, so a call ignores all its inputs and changes no state.
 */
package com.drabelix.smartexoplayer

import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.tracks.TrackPreferences

/**
 * The suppression stops the linter from flagging two things that every function below has: an
 * empty body and parameters that are never read.
 */
@Suppress("EmptyFunctionBlock", "UNUSED_PARAMETER")
object SmartAnalyticsListenerDefaults {

    fun onAdBreakEnded(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        adGroupIndex: Int
    ) {}

    fun onAdBreakStarted(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        adGroupIndex: Int
    ) {}

    fun onAdStarted(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        adGroupIndex: Int,
        adIndexInAdGroup: Int
    ) {}

    fun onAdEnded(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        adGroupIndex: Int,
        adIndexInAdGroup: Int
    ) {}

    fun onAdClicked(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        adGroupIndex: Int,
        adIndexInAdGroup: Int
    ) {}

    fun onAdSkipped(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        adGroupIndex: Int,
        adIndexInAdGroup: Int
    ) {}


    fun onPreparing(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        model: PlayerSourceModel?
    ) {
    }

    fun onTrackPreferencesChanged(
        listener: SmartAnalyticsListener,
        eventTime: EventTime,
        trackPreferences: TrackPreferences
    ) {
    }
}
