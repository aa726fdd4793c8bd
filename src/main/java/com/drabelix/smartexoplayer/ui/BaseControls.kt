/*
 * Common contract between the player view and any controls it hosts, standard or custom.
 */
package com.drabelix.smartexoplayer.ui

import android.view.MotionEvent
import com.google.android.exoplayer2.Player
import com.drabelix.smartexoplayer.tracks.TrackSelector

/**
 * Controls that SmartExoPlayerView can host: they get its player and track selector, and its
 * touch events first.
 */
interface BaseControls {
    var player: Player?
    var trackSelector: TrackSelector?
    fun onTouchEvent(event: MotionEvent): Boolean
}
