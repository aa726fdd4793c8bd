/*
 * Runs a Robolectric activity that uses ChromecastPresenter the way an app would and prints each
 * step. A session is started, two items are played, a subtitle track is chosen, and then the
 * session ends and the activity is torn down. printDevice shows the receiver's status and queue
 * after each change. Nothing is asserted, so the test fails only on an exception.
 */
package com.drabelix.androidcore.chromecast

import android.app.Application
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The cast package as a caller uses it, against the stand-in device (not run by `mvn test`):
 *   mvn -B -o test -Dtest=CastExample
 * Prints what the stand-in device received and what the activity's listener heard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastExample {
  /** A caller's activity: a presenter, its cast button in the menu, a listener printing what it hears. */
  class PlayerActivity : AppCompatActivity() {
    /**
     * lateinit: it is set in onCreate, before the menu or the test reads it.
     */
    lateinit var presenter: ChromecastPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      presenter = ChromecastPresenter(this)
      // The listener is set right after the presenter is built, so it is in place before any
      // session starts.
      presenter.chromecastConnectListener = object : ChromecastConnectListener {
        override fun onApplicationConnected(castSession: CastSession) = heard("connected to ${castSession.sessionId}")
        override fun onApplicationDisconnected(errorCode: Int) = heard("disconnected ($errorCode)")
        override fun onApplicationUnavailable() = heard("no cast device available")
      }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = presenter.onCreateOptionsMenu(menu)

    private fun heard(what: String) = println("listener heard: $what")
  }

  /**
   * Track ids follow argument order from 0, so subtitles("English", "French") gives 0 English and
   * 1 French.
   */
  private fun subtitles(vararg names: String) = names.mapIndexed { i, name ->
    MediaTrack.Builder(i.toLong(), MediaTrack.TYPE_TEXT).setSubtype(MediaTrack.SUBTYPE_SUBTITLES).setName(name).build()
  }

  /**
   * start defaults to 0; the first item below passes 90_000.
   */
  private fun movie(url: String, tracks: List<MediaTrack>, start: Long = 0) = ChromecastMediaItem {
    urlMedia = url
    contentType = "application/x-mpegURL"
    streamType = 1 // buffered
    startPoint = start
    subtitleList = tracks
  }

  private fun printDevice(client: RemoteMediaClient) {
    val status = client.mediaStatus
    println("device plays: ${status?.mediaInfo?.contentId} (playing=${client.isPlaying}), active tracks ${status?.activeTrackIds?.toList()}")
    for (i in 0 until client.mediaQueue.itemCount) {
      // getItemAtIndex with true may fetch the item; the !! makes a missing item fail the test.
      val item = client.mediaQueue.getItemAtIndex(i, true)!!
      val tracks = item.media.mediaTracks.orEmpty().map { "${it.id}:${it.name}" }
      println("  queue[$i] ${item.media.contentId} start ${item.startTime}s tracks $tracks active ${item.activeTrackIds?.toList()}")
    }
  }

  @Test
  fun run() {
    println("-- the activity starts; the stand-in device is on the network, not connected")
    // setup drives the activity through create, start and resume, so the presenter and its
    // listener exist before the session starts.
    val controller = Robolectric.buildActivity(PlayerActivity::class.java).setup()
    val activity = controller.get()
    val castContext = CastContext.getSharedInstance(activity)

    println("-- the viewer picks the stand-in device in the cast dialog")
    castContext.sessionManager.startSession()
    // A handler must exist once a session has started; the !! fails the test otherwise.
    val handler = activity.presenter.mediaHandler!!

    println("-- two items played from the first")
    // The final 0 starts playback at the first item of the list.
    handler.play(listOf(
        movie("http://media.example/one.m3u8", subtitles("English", "French"), start = 90_000),
        movie("http://media.example/two.m3u8", subtitles("French", "English"))), 0)
    val client = handler.remoteMediaClient
    printDevice(client)
    // nextStartedActivity also removes the intent from Robolectric's record, so each started
    // activity is reported once.
    println("expanded controller opened: ${shadowOf(activity).nextStartedActivity?.component?.shortClassName}")

    println("-- the viewer picks French subtitles on the device")
    // Track id 1 is French in the first item but English in the second, because each item numbers
    // its own tracks from 0.
    client.setActiveMediaTracks(longArrayOf(1))
    printDevice(client)

    println("-- the session ends, then the device leaves the network")
    // The session ends with stop-casting set, then the device is dropped, and then the activity
    // runs its remaining lifecycle in order.
    castContext.sessionManager.endCurrentSession(true)
    castContext.setDeviceAvailable(false)
    controller.pause().stop().destroy()
  }
}
