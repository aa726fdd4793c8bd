/*
 * Drives a volume ImageView from an AudioManagerHelper. A click first reports the interaction,
 * then offers the click to the listener, and toggles mute only if the listener did not take it.
 * The icon level and the view's visibility are refreshed from the helper after every click and on
 * every volume callback. Callbacks arrive only between onAttachedToWindow and
 * onDetachedFromWindow, because the helper registers itself with the AudioManagerHelper in the
 * first and unregisters in the second.
 */
package com.drabelix.smartexoplayer.ui

import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.Player
import com.drabelix.androidcore.utils.ResourceImageSpecification
import com.drabelix.androidcore.utils.setImageSpecification
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.utils.AudioManagerHelper

/**
 * A volume button: a click the listener does not take toggles mute; the icon shows the mute
 * state (level 0 muted, level 1 sound on).
 */
open class VolumeButtonHelper(
    private val audioManagerHelper: AudioManagerHelper,
    val view: ImageView
) : StandardControlsHelper, AudioManagerHelper.Listener {

    override var interactionNotifier: UserInteractionNotifier? = null
    override var listener: StandardControlsListener? = null
    override var player: Player? = null

    /**
     * Setting this re-runs updateView, so the visibility and the mute level stay in step without a
     * separate refresh call.
     */
    var visible: Boolean = true
        set(value) {
            field = value
            updateView()
        }

    init {
        view.setImageSpecification(ResourceImageSpecification(R.drawable.smart_exo_player_volume))
        view.setOnClickListener { onClick() }
    }

    open fun onClick() {
        interactionNotifier?.onUserInteraction()
        // The check is `!= true`, so a null listener and a listener returning false both toggle
        // mute; only an explicit true consumes the click.
        if (listener?.onPlayerControlClickVolume() != true) {
            audioManagerHelper.toggleMute()
        }
        // Refreshes even when the listener consumed the click or no volume callback follows, so
        // the icon always matches the current mute state.
        updateView()
    }

    protected fun updateView() {
        view.visibility = if (visible) View.VISIBLE else View.GONE
        // The level is set only when the view has a drawable; the level has a visible effect only
        // if the drawable set in init reacts to levels.
        view.drawable?.level = if (audioManagerHelper.isMuted) 0 else 1
    }

    override fun onVolumeChanged(volume: Int, muted: Boolean) = updateView()

    override fun onAttachedToWindow() {
        // Refreshes right after registering, because the mute state may have changed while the
        // view was detached and no callback reached it then.
        audioManagerHelper.addListener(this)
        updateView()
    }

    override fun onDetachedFromWindow() {
        // Without this, the helper would keep calling a detached view, and the view would stay
        // reachable through the helper's listener list.
        audioManagerHelper.removeListener(this)
    }
}
