/*
 * Constant event-type names; all but tracksChanged are lowercase, matching the standard HTML media
 * and keyboard event names.
 */
package com.drabelix.tvbridge.webview.model

object MediaEventType {

    const val ERROR = "error"
    const val ENDED = "ended"
    const val PLAYING = "playing"
    const val TIME_UPDATE = "timeupdate"
    const val WAITING = "waiting"
    const val SEEKED = "seeked"
    const val KEY_DOWN = "keydown"
    const val KEY_PRESS = "keypress"
    const val KEY_UP = "keyup"
    const val TRACKS_CHANGED = "tracksChanged"
}
