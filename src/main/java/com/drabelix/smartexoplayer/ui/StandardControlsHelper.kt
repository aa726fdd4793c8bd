/*
 * Common wiring for the small control helpers, so the controls can set all of them up the same
 * way.
 */
package com.drabelix.smartexoplayer.ui

import com.google.android.exoplayer2.Player

/**
 * A helper driving one part of the standard controls. SmartPlaybackControls hands every helper
 * the listener, the player and the interaction notifier, and forwards window attach and detach.
 */
interface StandardControlsHelper {
    var interactionNotifier: UserInteractionNotifier?
    var listener: StandardControlsListener?
    var player: Player?
    fun onAttachedToWindow()
    /**
     * Helpers that listen to a shared helper unregister here and register again on attach.
     */
    fun onDetachedFromWindow()
}
