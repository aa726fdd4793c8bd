/*
 * An immutable set of player options, built through a mutable Builder whose public fields start at
 * defaults. build copies the current fields once, so later changes to the builder never reach a
 * model that is already built.
 */
package com.drabelix.smartexoplayer.model

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.drabelix.smartexoplayer.httpoverrides.HttpDataSourceFactoryProvider
import com.drabelix.smartexoplayer.tracks.TrackTranslator

/**
 * How RealSmartPlayer is built. Null values leave the player's own defaults in place, and a
 * livePresentationDelayMs of 30 000 leaves the DASH factory's delay unchanged.
 */
class PlayerConfigurationModel(
    val userAgent: String?,
    val httpDataSourceFactory: HttpDataSourceFactoryProvider?,
    val trackTranslator: TrackTranslator?,
    val useTunneling: Boolean,
    val drm: DrmConfiguration?,
    val customRendererFactory: RenderersFactory?,
    val loadControl: LoadControl,
    val livePresentationDelayMs: Long,
    val livePresentationDelayOverrideManifest: Boolean
) {
    class Builder {
        var userAgent: String? = null
        var httpDataSourceFactory: HttpDataSourceFactoryProvider? = null
        var trackTranslator: TrackTranslator? = null
        var useTunneling: Boolean = false
        var drm: DrmConfiguration? = null
        var customRendererFactory: RenderersFactory? = null
        /**
         * Null until build, which substitutes a new DefaultLoadControl, so the model's loadControl
         * is never null.
         */
        var loadControl: LoadControl? = null
        /**
         * Starts at the DASH factory's own default.
         */
        var livePresentationDelayMs: Long = DashMediaSource.DEFAULT_LIVE_PRESENTATION_DELAY_MS
        var livePresentationDelayOverrideManifest: Boolean = false

        fun setDrm(drm: DrmConfiguration?): Builder = apply { this.drm = drm }
        /**
         * This overload builds the DRM builder at once, so changes made to that builder afterwards
         * are not seen.
         */
        fun setDrm(drm: DrmConfiguration.Builder): Builder = apply { this.drm = drm.build() }

        /**
         * Each call makes its own DefaultLoadControl when none was set, so two models built from
         * one builder never share one.
         */
        fun build() = PlayerConfigurationModel(
            userAgent, httpDataSourceFactory, trackTranslator, useTunneling, drm,
            customRendererFactory, loadControl ?: DefaultLoadControl(),
            livePresentationDelayMs, livePresentationDelayOverrideManifest
        )
    }
}
