/*
 * Drives ChromecastMediaHandler against a started Cast session and checks what it leaves in the
 * remote client's queue and media status. JUnit builds a new instance for each test, so every test
 * gets its own session, handler and client. The fields are initialised in order, because the
 * handler is created from the session and the client is read from that same session.
 */
package com.drabelix.androidcore.chromecast

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChromecastMediaHandlerTest {
  private val session = castContextWithSmartOptions().sessionManager.startSession()!!
  private val handler = ChromecastMediaHandler.onApplicationConnected(session)
  private val client = session.remoteMediaClient

  /**
   * Lists each queued item's active track ids in queue order. A null entry means the item carries
   * no ids at all, and an empty list means subtitles were turned off.
   */
  private fun activeIds() = (0 until client.mediaQueue.itemCount).map { client.mediaQueue.getItemAtIndex(it, true)!!.activeTrackIds?.toList() }

  @Test
  fun subtitlePickedOnOneItemIsPickedByNameOnEveryItem() {
    // Item b lists the same two names in the opposite order, so picking by name has to give id 0
    // there instead of copying id 1. Item c has no English track, so it keeps its preset id 0.
    val items = listOf(
        item("a", listOf(subtitle(0, "French"), subtitle(1, "English"))),
        item("b", listOf(subtitle(0, "English"), subtitle(1, "French"))),
        item("c", listOf(subtitle(0, "German")), activeTrackIds = longArrayOf(0)))
    assertTrue(handler.play(items, 0))
    // play leaves items without preset ids as null and keeps c's preset id.
    assertEquals(listOf(null, null, listOf(0L)), activeIds())

    client.setActiveMediaTracks(longArrayOf(1)) // English on the current item
    // The current item gets 1, b gets its own English id 0, and c is unchanged.
    assertEquals(listOf(listOf(1L), listOf(0L), listOf(0L)), activeIds())
    assertArrayEquals(longArrayOf(1), client.mediaStatus.activeTrackIds)

    // An empty selection clears every item, including c's preset German track.
    client.setActiveMediaTracks(longArrayOf()) // subtitles off
    assertEquals(listOf(listOf<Long>(), listOf(), listOf()), activeIds())
  }

  @Test
  fun controllerLaunchWaitsForALauncherAndClearStops() {
    var launches = 0
    assertTrue(handler.play(item("a")))
    assertTrue(handler.isPlaying())
    // The launcher runs at once because an item is already playing, then once more on each later
    // play.
    handler.addControllerActivityLauncher(ControllerActivityLauncher { launches++ })
    assertEquals(1, launches)
    handler.play(item("b"))
    assertEquals(2, launches)
    handler.clear()
    assertFalse(handler.isPlaying())
    // clear stops playback on the receiver, so no media status remains.
    assertNull(client.mediaStatus)
  }

  @Test
  fun releasedHandlerLoadsNothing() {
    // After release, play reports false and nothing reaches the queue.
    handler.release()
    assertFalse(handler.play(item("a")))
    assertEquals(0, client.mediaQueue.itemCount)
  }
}
