/*
 * Forwards back-button clicks; the helper holds no state of its own, so attaching and detaching do
 * nothing and the player is only stored.
 */
package com.drabelix.smartexoplayer.ui

import android.widget.ImageView
import com.google.android.exoplayer2.Player

/**
 * A back button: a click counts as an interaction and goes to the listener.
 */
open class BackButtonHelper(val view: ImageView) : StandardControlsHelper {

    override var interactionNotifier: UserInteractionNotifier? = null
    override var listener: StandardControlsListener? = null
    override var player: Player? = null

    init {
        view.setOnClickListener { onClick() }
    }

    open fun onClick() {
        // The interaction is reported before the listener runs, even when no listener is set.
        interactionNotifier?.onUserInteraction()
        listener?.onPlayerControlClickBack()
    }

    override fun onAttachedToWindow() {}

    override fun onDetachedFromWindow() {}
}
