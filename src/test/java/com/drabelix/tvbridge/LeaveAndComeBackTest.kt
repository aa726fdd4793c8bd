/*
 * Leaves the activity while a cached video plays or is paused, then starts a new activity through
 * PlayerAppTest's helpers. It checks that playback comes back near the old position in the same
 * play state.
 */
package com.drabelix.tvbridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The activity goes away while a video plays, and a new one resumes it. */
class LeaveAndComeBackTest : PlayerAppTest() {
    @Test
    fun newActivityResumesTheCachedVideoWhereItWas() {
        page { bridgeJavaScriptToAndroid_SetVideoPath(url("video.mp4"), "video/mp4") }
        awaitEvent("playing")
        until("a second played") { page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() } >= 1f }

        controller.pause()
        // Pausing the activity pauses playback.
        assertFalse(page { bridgeJavaScriptToAndroid_IsPlaying() })
        controller.stop().destroy()
        // After destroy, the bridge still answers with the old position and the 3 s total, but no
        // longer reports being in the player.
        val left = page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() }
        assertTrue(left >= 1f)
        assertEquals(3, page { bridgeJavaScriptToAndroid_GetTotalTime() })
        assertFalse(page { bridgeJavaScriptToAndroid_IsInPlayer() })

        events.clear()
        // A new activity brings the video back and plays it.
        controller = startActivity()
        awaitEvent("playing")
        assertTrue(page { bridgeJavaScriptToAndroid_IsPlaying() })
        assertTrue(page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() } >= left - 0.6f) // CLOSEST_SYNC: key frames each second
    }

    @Test
    fun videoPausedByThePageStaysPausedWhenTheAppComesBack() {
        page { bridgeJavaScriptToAndroid_SetVideoPath(url("video.mp4"), "video/mp4") }
        awaitEvent("playing")
        until("a second played") { page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() } >= 1f }
        page { bridgeJavaScriptToAndroid_PauseVideo() }
        run(300)
        // The pause came from the page, not the activity, and stop, restart and resume must not
        // undo it.
        controller.pause().stop().restart().resume()
        run(500)
        assertFalse(page { bridgeJavaScriptToAndroid_IsPlaying() })

        // Also when the activity went away: a new one brings the video back, paused where it was.
        val left = page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() }
        controller.pause().stop().destroy()
        controller = startActivity()
        run(500)
        // The new activity is back in the player but stays paused.
        assertTrue(page { bridgeJavaScriptToAndroid_IsInPlayer() })
        assertFalse(page { bridgeJavaScriptToAndroid_IsPlaying() })
        assertTrue(page { bridgeJavaScriptToAndroid_GetCurrentTimeFloat() } >= left - 0.6f) // CLOSEST_SYNC: key frames each second
    }
}
