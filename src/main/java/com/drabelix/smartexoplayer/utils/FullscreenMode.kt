/*
 * Models the full-screen state as a closed set of three cases, each answering expanded and forced.
 * Undetected reads as not expanded. Autodetected carries the measured flag together with its two
 * float values, and Forced carries only the expanded flag set by the caller.
 */
package com.drabelix.smartexoplayer.utils

/**
 * Full-screen state: autodetected from the surface size, forced by the caller, or not known yet.
 * Only a forced mode overrides the autodetected one.
 */
sealed class FullscreenMode {
    abstract val expanded: Boolean
    abstract val forced: Boolean

    /**
     * `expanded` comes from isInFullscreen alone; horizontal and vertical only travel with the
     * state and take part in data-class equality.
     */
    data class Autodetected(val isInFullscreen: Boolean, val horizontal: Float, val vertical: Float) : FullscreenMode() {
        override val expanded: Boolean get() = isInFullscreen
        override val forced: Boolean get() = false
    }

    data class Forced(override val expanded: Boolean) : FullscreenMode() {
        override val forced: Boolean get() = true
    }

    /**
     * A single shared instance, so any two Undetected values compare equal.
     */
    object Undetected : FullscreenMode() {
        override val expanded: Boolean get() = false
        override val forced: Boolean get() = false
    }
}
