/*
 * Checks the ChromecastMediaItem builder block. It throws IllegalStateException when any one of
 * urlMedia, contentType or streamType is left unset. A startPoint in milliseconds becomes a queue
 * start time in seconds, while the load request keeps milliseconds.
 */
package com.drabelix.androidcore.chromecast

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ChromecastMediaItemTest {
  @Test
  fun builderFailsOnEachMissingRequiredField() {
    assertThrows(IllegalStateException::class.java) { ChromecastMediaItem { contentType = "video/mp4"; streamType = 1 } }
    assertThrows(IllegalStateException::class.java) { ChromecastMediaItem { urlMedia = "u"; streamType = 1 } }
    assertThrows(IllegalStateException::class.java) { ChromecastMediaItem { urlMedia = "u"; contentType = "video/mp4" } }
  }

  @Test
  fun queueItemStartsAtStartPointInSeconds() {
    // 90_500 ms gives 90.5 s on the queue item and stays 90_500 in the request's currentTime. An
    // item with no startPoint starts at 0.
    val item = item("http://media.local/a.m3u8").apply { startPoint = 90_500 }
    assertEquals(90.5, item.buildQueueItem().startTime, 0.0)
    assertEquals(90_500L, item.buildMediaRequestData().currentTime)
    assertEquals(0.0, item("http://media.local/b.m3u8").buildQueueItem().startTime, 0.0)
  }
}
