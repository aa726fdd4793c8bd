/*
 * Keeps a fullscreen button in step with a shared FullscreenHelper. It listens while attached and
 * re-renders on every mode change, on attach and whenever its visibility changes. Clicks never
 * change the mode directly; they report to the interaction notifier, then ask the listener to
 * enter or exit.
 */
package com.drabelix.smartexoplayer.ui

import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.Player
import com.drabelix.androidcore.utils.ResourceImageSpecification
import com.drabelix.androidcore.utils.setImageSpecification
import com.drabelix.smartexoplayer.R
import com.drabelix.smartexoplayer.utils.FullscreenHelper
import com.drabelix.smartexoplayer.utils.FullscreenListener

/**
 * A fullscreen button: a click asks the listener to enter or exit fullscreen, by the current
 * mode; the icon follows the mode (level 0 enter, level 1 exit).
 */
open class FullscreenButtonHelper(
    private val fullscreenHelper: FullscreenHelper,
    val view: ImageView
) : StandardControlsHelper, FullscreenListener {

    override var interactionNotifier: UserInteractionNotifier? = null
    override var listener: StandardControlsListener? = null
    override var player: Player? = null

    var visible: Boolean = true
        set(value) {
            field = value
            updateView()
        }

    init {
        // The drawable is set before any updateView runs, so that its level can be switched.
        view.setImageSpecification(ResourceImageSpecification(R.drawable.smart_exo_player_fullscreen))
        view.setOnClickListener { onClick() }
    }

    open fun onClick() {
        interactionNotifier?.onUserInteraction()
        if (fullscreenHelper.isInFullscreen) listener?.onPlayerControlClickExitFullscreen()
        else listener?.onPlayerControlClickFullscreen()
    }

    protected fun updateView() {
        view.visibility = if (visible) View.VISIBLE else View.GONE
        // The drawable is null-checked, so the level is set only when the view has a drawable.
        view.drawable?.level = if (fullscreenHelper.isInFullscreen) 1 else 0
    }

    /**
     * The expanded flag is ignored; updateView reads the mode from the helper.
     */
    override fun onFullscreenMode(expanded: Boolean) = updateView()

    override fun onAttachedToWindow() {
        fullscreenHelper.addListener(this)
        // Refreshing on attach picks up mode changes made while the helper was detached and not
        // listening.
        updateView()
    }

    override fun onDetachedFromWindow() {
        fullscreenHelper.removeListener(this)
    }
}
