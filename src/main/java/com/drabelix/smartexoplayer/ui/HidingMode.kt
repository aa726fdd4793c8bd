/*
 * HidingConditionsHelper applies the forced modes and later releases them back to Shown.
 */
package com.drabelix.smartexoplayer.ui

/**
 * Visibility of the controls; a forced mode is not changed by user interaction or the timer.
 */
enum class HidingMode(val visible: Boolean, val forced: Boolean) {
    Shown(true, false),
    Hidden(false, false),
    ShownForced(true, true),
    HiddenForced(false, true)
}
