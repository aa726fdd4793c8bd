/*
 * Feeds player state changes straight into the activity's WebViewModel, with no media playing, and
 * checks the exact sequence of page events it dispatches.
 */
package com.drabelix.tvbridge

import android.view.View
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

/** The media events WebViewModel sends the page for the player's state changes. */
class PlayerEventRulesTest : PlayerAppTest() {
    @Test
    fun stateChangesGiveOneEventEach() {
        // The model is read from the activity's private viewModel field.
        val model = ReflectionHelpers.getField<WebViewModel>(activity, "viewModel")
        fun state(playWhenReady: Boolean, state: Int) = model.onPlayerStateChanged(playWhenReady, state)
        state(true, Player.STATE_BUFFERING)
        state(true, Player.STATE_BUFFERING)     // no change: nothing
        state(true, Player.STATE_READY)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.black_curtain).visibility)
        state(false, Player.STATE_READY)        // paused: nothing
        state(true, Player.STATE_READY)         // resumed in READY: playing again
        // The seek discontinuity yields waiting and the processed seek yields seeked, the fourth
        // and fifth events expected below.
        model.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK)
        model.onSeekProcessed()
        state(true, Player.STATE_ENDED)
        state(true, Player.STATE_IDLE)          // idle: nothing
        state(true, Player.STATE_READY)
        run(20)
        // BUFFERING gives waiting, and READY gives playing both at start and on resume. ENDED
        // gives ended, and READY after IDLE gives playing again.
        assertEquals(listOf("waiting", "playing", "playing", "waiting", "seeked", "ended", "playing"), events)
    }
}
