/*
 * Lets FullscreenHelper tell its client whether the player is now expanded to full screen.
 */
package com.drabelix.smartexoplayer.utils

/**
 * Told by FullscreenHelper when the full-screen state changes.
 */
interface FullscreenListener {
    fun onFullscreenMode(expanded: Boolean)
}
