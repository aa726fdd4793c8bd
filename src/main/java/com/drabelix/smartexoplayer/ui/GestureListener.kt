/*
 * Callbacks that GestureHelper and key handling call; the interface extends
 * UserInteractionNotifier so gestures can also report interaction.
 */
package com.drabelix.smartexoplayer.ui

/**
 * Actions that gestures and keys trigger on the controls. Each returns whether it was handled.
 */
interface GestureListener : UserInteractionNotifier {
    fun onFastForward(): Boolean
    fun onFastRewind(): Boolean
    fun onMediaNext(): Boolean
    fun onMediaPrevious(): Boolean
    fun onSingleTap(confirmed: Boolean): Boolean
    fun onToggleFullscreen(): Boolean
    fun onTogglePause(): Boolean
}
