/*
 * Drives the tracks button of the player controls: it shows the button only when there is a real
 * track choice, sets its icon and drawable level from the subtitle state, and acts on clicks. A
 * click first goes to the listener. If the listener does not handle it, the helper either toggles
 * the single subtitle track or opens a TrackSelectionDialog that writes the chosen audio and
 * subtitle preferences back to trackControlsHelper when dismissed. onAttachedToWindow registers a
 * track listener that calls updateView on every preference or track change, and
 * onDetachedFromWindow removes it.
 */
package com.drabelix.smartexoplayer.ui

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView

import com.google.android.exoplayer2.Player
import com.drabelix.androidcore.utils.ImageSpecification
import com.drabelix.androidcore.utils.ResourceImageSpecification
import com.drabelix.androidcore.utils.setImageSpecification
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.style.TrackSelectionStyle
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreferences
import com.drabelix.smartexoplayer.tracks.TrackTypeTranslator
import com.drabelix.smartexoplayer.utils.TrackControlsHelper
import com.drabelix.smartexoplayer.utils.TrackControlsListener

open class TracksButtonHelper(
    val trackControlsHelper: TrackControlsHelper,
    val view: ImageView,
) : StandardControlsHelper {

    /**
     * A single instance is kept so that removeListener gets the same object that addListener
     * registered.
     */
    private val eventsListener = EventsListener()

    init {
        view.setOnClickListener { onClick() }
    }

    override var listener: StandardControlsListener? = null
    override var player: Player? = null
    override var interactionNotifier: UserInteractionNotifier? = null

    /**
     * This style is only read when a dialog is built, so changing it does not redraw the button.
     */
    var trackSelectorStyle: TrackSelectionStyle? = null
    var trackSelectorTranslations: TrackTypeTranslator? = null
        set(value) {
            if (field == value) return
            field = value
            updateView()
        }

    /**
     * This is the requested visibility. updateView also hides the button when there is nothing to
     * choose between.
     */
    open var visible: Boolean = true
        set(value) {
            field = value
            updateView()
        }

    private var effectiveVisible: Boolean = true
    /**
     * The last image that was applied. It lets updateView skip setImageSpecification when the
     * image has not changed.
     */
    private var effectiveImageSpecification: ImageSpecification? = null
    private var effectiveLevel: Int = 0

    protected open fun updateView() {
        // && binds tighter than ||. With 2 audio tracks the button is shown. With 1 audio track
        // and 0 subtitle tracks it is hidden. With 1 audio and 1 subtitle track it is hidden only
        // if hasForcedSubtitles is true.
        val visible = visible
                && (trackControlsHelper.audioTracks.size > 1
                || trackControlsHelper.subtitleTracks.size != 0
                && (trackControlsHelper.subtitleTracks.size != 1
                || !trackControlsHelper.hasForcedSubtitles))
        val subtitlesOnly = shouldToggleSubtitlesOnly()
        val subtitlesOff = trackControlsHelper.trackPreferences.subtitles.isDisabled
                || trackControlsHelper.subtitleTracks.none { it.selected }
        effectiveVisible = visible
        view.visibility = if (visible) View.VISIBLE else View.GONE
        val imageSpecification = getImageSpecification(subtitlesOnly, !subtitlesOff)
        if (effectiveImageSpecification != imageSpecification) {
            effectiveImageSpecification = imageSpecification
            view.setImageSpecification(imageSpecification)
        }
        // The level is recomputed and applied on every call. Example: toggle mode with subtitles
        // off gives level 0, and any other case gives level 1.
        effectiveLevel = getLevel(subtitlesOnly, !subtitlesOff)
        view.drawable?.level = effectiveLevel
    }

    open fun onClick() {
        interactionNotifier?.onUserInteraction()
        val handled = listener?.onPlayerControlClickTracks() == true
        if (!handled) {
            if (shouldToggleSubtitlesOnly()) {
                // The toggle path never opens a dialog. The lambda picks the first entry of the
                // list it is given.
                trackControlsHelper.toggleSubtitles { it.firstOrNull() }
            } else {
                val trackSelectionView = TrackSelectionView(view.context).also { view ->
                    trackSelectorStyle?.let { view.style = it }
                    trackSelectorTranslations?.let {
                        view.translations = it
                    }
                    view.audioPreference = trackControlsHelper.trackPreferences.audio
                    view.subtitlesPreference = trackControlsHelper.trackPreferences.subtitles
                    view.audioTracks = trackControlsHelper.audioTracks
                    view.subtitleTracks = trackControlsHelper.subtitleTracks
                }
                val dialog = TrackSelectionDialog(trackSelectionView).apply {
                    setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialogInterface: DialogInterface) {
                            this@TracksButtonHelper.interactionNotifier?.onUserInteractionEnded()
                            listener?.onPlayerControlDismissTracksDialog(this@apply)
                            // The helper replaces the stored preferences with a copy that holds
                            // the view's current values, even when the user changed nothing.
                            trackControlsHelper.trackPreferences = trackControlsHelper.trackPreferences.copy(
                                audio = trackSelectionView.audioPreference,
                                subtitles = trackSelectionView.subtitlesPreference,
                            )
                        }
                    })
                }
                // This start call is paired with onUserInteractionEnded in the dismiss listener.
                interactionNotifier?.onUserInteractionStarted()
                this.listener?.onPlayerControlCreateTracksDialog(dialog)
                dialog.show()
            }
        }
    }

    /**
     * Toggle mode applies only with exactly one audio track and one subtitle track, and only while
     * canToggleSubtitles is true.
     */
    protected open fun shouldToggleSubtitlesOnly() =
        trackControlsHelper.audioTracks.size == 1
        && trackControlsHelper.subtitleTracks.size == 1
        && canToggleSubtitles

    /**
     * A subclass can return false so that the dialog always opens.
     */
    open val canToggleSubtitles: Boolean
        get() = true

    @Suppress("UNUSED_PARAMETER")
    open fun getImageSpecification(canToggleSubtitles: Boolean, subtitlesEnabled: Boolean): ImageSpecification =
        ResourceImageSpecification(R.drawable.smart_exo_player_subtitles)

    open fun getLevel(canToggleSubtitles: Boolean, subtitlesEnabled: Boolean): Int =
        if (canToggleSubtitles && !subtitlesEnabled) 0 else 1

    override fun onAttachedToWindow() {
        trackControlsHelper.addListener(eventsListener)
        // The tracks may have changed while the button was detached, so the view is refreshed at
        // once.
        updateView()
    }

    override fun onDetachedFromWindow() {
        trackControlsHelper.removeListener(eventsListener)
    }

    private inner class EventsListener : TrackControlsListener {
        override fun onTrackPreferencesChanged(trackPreferences: TrackPreferences) {
            updateView()
        }

        override fun onTracksChanged(tracks: List<TrackInfo>) {
            updateView()
        }
    }
}
