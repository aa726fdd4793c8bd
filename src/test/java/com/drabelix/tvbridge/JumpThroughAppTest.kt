/*
 * Sets playback info from the page and checks which tracker rows the kit stores. Empty info and
 * info with another name store nothing. Info carrying the name the kit answers to, followed by a
 * played video, stores a start row with the content id and an end row with the app id.
 */
package com.drabelix.tvbridge

import jump.JumpTestSupport
import jump.insights.models.track.events.JKPlayerEventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Through the app: the page's playback info starts the kit, playback stores the tracker's events. */
class JumpThroughAppTest : PlayerAppTest() {
    @Test
    fun playbackInfoNamedJumpStartsTheKitAndPlaybackStoresItsEvents() {
        // The kit is reset before and after, so rows from other tests cannot show up.
        JumpTestSupport.resetKit()
        page { bridgeJavaScriptToAndroid_SetPlaybackInfo("") }
        page { bridgeJavaScriptToAndroid_SetPlaybackInfo("""{"name":"OTHER","id":"app-0"}""") }
        run(50)
        assertTrue(JumpTestSupport.rows(activity).isEmpty())

        page { bridgeJavaScriptToAndroid_SetPlaybackInfo("""{"name":"JUMP","id":"app-1","contentInfo":{"contentId":"c1"}}""") }
        page { bridgeJavaScriptToAndroid_SetVideoPath(url("video.mp4"), "video/mp4") }
        awaitEvent("ended")
        run(50)

        val rows = JumpTestSupport.rows(activity)
        // A row starts with its event type's code and a bar.
        fun rowsOf(type: JKPlayerEventType) = rows.filter { it.startsWith("${type.code}|") }
        assertEquals(1, rowsOf(JKPlayerEventType.PLAYBACK_STARTED).size)
        assertTrue(rowsOf(JKPlayerEventType.PLAYBACK_STARTED)[0].contains("\"contentId\":\"c1\""))
        assertTrue(rowsOf(JKPlayerEventType.PLAYBACK_ENDED)[0].contains("\"JUMP-APP-KEY\":\"app-1\""))
        JumpTestSupport.resetKit()
    }
}
