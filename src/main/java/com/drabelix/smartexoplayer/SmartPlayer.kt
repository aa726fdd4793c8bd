/*
 * Describes a Player that adds an ad view provider, a track selector, an optional bandwidth meter
 * and an optional underlying SimpleExoPlayer. It also registers listeners for analytics, ad and
 * preparing events. Playback can be prepared from a PlayerSourceModel, a PlayerDaiModel or a ready
 * MediaSource. The nested Factory builds instances from a PlayerConfigurationModel.
 */
package com.drabelix.smartexoplayer

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel
import com.drabelix.smartexoplayer.model.PlayerDaiModel
import com.drabelix.smartexoplayer.model.PlayerSourceModel
import com.drabelix.smartexoplayer.tracks.TrackSelector

interface SmartPlayer : Player {
    var adViewProvider: AdViewProvider?
    val trackSelector: TrackSelector
    val bandwidthMeter: BandwidthMeter?
    val exoPlayer: SimpleExoPlayer?

    fun addAnalyticsListener(listener: AnalyticsListener)
    fun removeAnalyticsListener(listener: AnalyticsListener)

    fun addAdsListener(listener: AdsListener)
    fun removeAdsListener(listener: AdsListener)

    fun addPreparingListener(listener: PreparingListener)
    fun removePreparingListener(listener: PreparingListener)

    fun prepare(source: PlayerSourceModel)
    fun prepare(source: PlayerDaiModel)
    fun prepare(source: MediaSource)

    interface Factory {
        /**
         * Instantiates and returns a SmartPlayer instance with the given configuration.
         *
         * @param configuration The configuration that defines how the player should be built.
         */
        fun build(configuration: PlayerConfigurationModel): SmartPlayer
    }
}
