/*
 * Defines the callbacks that control helpers use to report taps and interactions to whatever shows
 * the controls. VolumeButtonHelper, for example, calls onUserInteraction once per click.
 */
package com.drabelix.smartexoplayer.ui

/**
 * Receives user interactions, which keep the controls shown. Started/ended pairs bracket a
 * lasting interaction (a touch, a drag, an open dialog).
 */
interface UserInteractionNotifier {
    /** A tap outside any control; confirmed is false on tap-up and true once no double tap follows. */
    fun onTapOutside(confirmed: Boolean)
    fun onUserInteraction()
    fun onUserInteractionStarted()
    fun onUserInteractionEnded()
}
