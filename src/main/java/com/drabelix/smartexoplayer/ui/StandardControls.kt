/*
 * Lists the settings a host can change on the standard controls: button visibility, title,
 * fullscreen state, hiding rules, time label and seek amount formatting, program range, and track
 * selection styling and names. Because it extends BaseControls, an implementation also takes the
 * player, the track selector and touch events.
 */
package com.drabelix.smartexoplayer.ui

import androidx.mediarouter.app.MediaRouteButton
import com.drabelix.smartexoplayer.style.TrackSelectionStyle
import com.drabelix.smartexoplayer.tracks.TrackTypeTranslator
import com.drabelix.smartexoplayer.utils.SeekControlsProgramRange

/**
 * The configurable surface of the standard playback controls.
 */
interface StandardControls : BaseControls {
    var listener: StandardControlsListener?
    val castButtonView: MediaRouteButton?
    var title: String
    var castButtonVisible: Boolean
    /**
     * This is the same formatter type that RewindForwardAmountHelper uses to label seek amounts.
     */
    var fastAmountFormatter: SeekingFormatter?
    var fastButtonsVisible: Boolean
    var fullscreenButtonVisible: Boolean
    var fullscreenMode: Boolean
    var hideControlsInAds: Boolean
    var keepControlsWhenPaused: Boolean
    /**
     * The left and right labels each take a ShownTimeExtractor, such as the switchers that
     * ShownTimeExtractorSwitcherStatic builds.
     */
    var leftTextExtractor: ShownTimeExtractor?
    var rightTextExtractor: ShownTimeExtractor?
    var liveButtonVisible: Boolean
    var programRange: SeekControlsProgramRange?
    var skipButtonsVisible: Boolean
    var trackSelectionStyle: TrackSelectionStyle
    var trackSelectionTranslations: TrackTypeTranslator
    var tracksButtonVisible: Boolean
    var volumeButtonVisible: Boolean
}
