/*
 * Supplies the default behaviour for every StandardControlsListener callback as static functions,
 * so Java code can call them as
 * StandardControlsListenerDefaults.onPlayerControlClickPlay(listener) and similar. Every
 * Boolean-returning click handler returns false, reporting the event as not handled so the
 * caller's own action runs. Every Unit-returning callback does nothing. No function reads its
 * listener or any other argument, and none keeps state, so call order does not matter.
 */
package com.drabelix.smartexoplayer.ui

object StandardControlsListenerDefaults {

    /**
     * False means "not handled". In TracksButtonHelper, a false result from
     * onPlayerControlClickTracks makes the helper toggle subtitles or open the track dialog
     * itself.
     */
    @JvmStatic
    fun onPlayerControlClickPrevious(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickNext(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickFastRewind(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickRestart(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickPause(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickPlay(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickFastForward(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickLive(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickTracks(listener: StandardControlsListener): Boolean = false

    /**
     * The dialog callbacks only notify and cannot veto anything. The create callback runs just
     * before the dialog is shown, and the dismiss callback runs before the chosen preferences are
     * written back.
     */
    @JvmStatic
    fun onPlayerControlCreateTracksDialog(
        listener: StandardControlsListener,
        dialog: TrackSelectionDialog,
    ) {
        // no implementation
    }

    @JvmStatic
    fun onPlayerControlDismissTracksDialog(
        listener: StandardControlsListener,
        dialog: TrackSelectionDialog,
    ) {
        // no implementation
    }

    @JvmStatic
    fun onPlayerControlClickFullscreen(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickExitFullscreen(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlClickBack(listener: StandardControlsListener) {
        // no implementation
    }

    @JvmStatic
    fun onPlayerControlClickVolume(listener: StandardControlsListener): Boolean = false

    @JvmStatic
    fun onPlayerControlVisible(listener: StandardControlsListener, visible: Boolean) {
        // no implementation
    }

    /**
     * The start, seeking and stop callbacks take the same position in milliseconds and in pixels,
     * and all three ignore both values.
     */
    @JvmStatic
    fun onPlayerControlStartSeeking(
        listener: StandardControlsListener,
        positionMs: Long,
        positionPx: Int,
    ) {
        // no implementation
    }

    @JvmStatic
    fun onPlayerControlSeeking(
        listener: StandardControlsListener,
        positionMs: Long,
        positionPx: Int,
    ) {
        // no implementation
    }

    @JvmStatic
    fun onPlayerControlStopSeeking(
        listener: StandardControlsListener,
        positionMs: Long,
        positionPx: Int,
    ) {
        // no implementation
    }

    /**
     * Returning false leaves the key event to whatever handles it next.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun onPlayerControlKeyDown(listener: StandardControlsListener, keyCode: Int) = false
}
