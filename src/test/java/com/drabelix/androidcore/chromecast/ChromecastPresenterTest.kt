/*
 * Exercises ChromecastPresenter inside a set-up AppCompatActivity, with the shared CastContext
 * configured by SmartOptionsProvider. The init block records each connect listener callback as a
 * word in heard, so tests can assert the exact order and count of callbacks. Tests drive session
 * starts and ends, device availability and receiver id changes through the CastContext or the
 * presenter. They then read the results from heard, mediaHandler, the cast button, the activity's
 * views and the intents the activity started.
 */
package com.drabelix.androidcore.chromecast

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.cast.framework.CastSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChromecastPresenterTest {
  private val castContext = castContextWithSmartOptions()
  private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
  private val presenter = ChromecastPresenter(controller.get())
  private val heard = mutableListOf<String>()

  init {
    presenter.chromecastConnectListener = object : ChromecastConnectListener {
      override fun onApplicationConnected(castSession: CastSession) { heard += "connected" }
      override fun onApplicationDisconnected(errorCode: Int) { heard += "disconnected" }
      override fun onApplicationUnavailable() { heard += "unavailable" }
    }
  }

  @Test
  fun listenerHearsEachChangeOnce() {
    castContext.sessionManager.startSession()
    // startSession alone is enough for the presenter to report a connection and create a media
    // handler.
    assertTrue(presenter.isChromecastConnected())
    assertNotNull(presenter.mediaHandler)
    castContext.sessionManager.endCurrentSession(true)
    // Losing the device after the session ended reports unavailable. Getting it back reports
    // disconnected rather than connected, because no session is running.
    castContext.setDeviceAvailable(false)
    castContext.setDeviceAvailable(true)
    assertEquals(listOf("connected", "disconnected", "unavailable", "disconnected"), heard)
    assertFalse(presenter.isChromecastConnected())
    // mediaHandler exists only while connected and is dropped again on disconnect.
    assertNull(presenter.mediaHandler)
  }

  @Test
  fun pausedActivityHearsNothingAndPlayOpensTheExpandedControllerOnResume() {
    // While the activity is paused, the presenter reports nothing. The connection from
    // startSession is delivered once, on resume.
    controller.pause()
    castContext.sessionManager.startSession()
    assertEquals(listOf<String>(), heard)
    controller.resume()
    assertEquals(listOf("connected"), heard)
    // Playing through the handler starts ExpandedControlsActivity from the resumed activity.
    presenter.mediaHandler!!.play(item("a"))
    assertEquals(ExpandedControlsActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
  }

  @Test
  fun castButtonIsTheMenuItemsSmartMediaRouteButton() {
    val menu = androidx.appcompat.view.menu.MenuBuilder(controller.get())
    presenter.onCreateOptionsMenu(menu)
    assertTrue(presenter.mediaRouteButton is SmartMediaRouteButton)
  }

  /**
   * Collects the text of every TextView under view, depth first, so a test can see which overlay
   * texts are showing.
   */
  private fun shownTexts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> listOf()
  }

  @Test
  fun introductoryOverlayShowsOnceForTwoSecondsAndIsRemembered() {
    val overlay = controller.get().getString(R.string.chromecast_introducing_cast)
    // A laid-out 48 by 48 px button stands in as the presenter's cast button.
    presenter.mediaRouteButton = SmartMediaRouteButton(controller.get()).apply { layout(0, 0, 48, 48) }
    castContext.sessionManager.startSession() // two cast state changes, each asking for the overlay
    shadowOf(Looper.getMainLooper()).idle()
    // Two requests still leave exactly one overlay text on screen.
    assertEquals(listOf(overlay), shownTexts(controller.get().window.decorView))
    // Advancing the clock by INTRODUCTORY_OVERLAY_DURATION removes the overlay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChromecastPresenter.INTRODUCTORY_OVERLAY_DURATION))
    assertEquals(listOf<String>(), shownTexts(controller.get().window.decorView))
    // A new presenter on another activity already reads hasShownIntroduction as true, so the flag
    // outlives the presenter instance.
    assertTrue(ChromecastPresenter(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()).hasShownIntroduction)
  }

  @Test
  fun receiverIdChangeEndsTheSession() {
    castContext.sessionManager.startSession()
    // Changing the receiver id ends the running session, which is heard as disconnected after the
    // earlier connected.
    presenter.changeReceiverId("ABCD1234")
    assertEquals("ABCD1234", castContext.castOptions.receiverApplicationId)
    assertEquals(listOf("connected", "disconnected"), heard)
    // Passing null resets the receiver id to a fixed default instead of keeping the custom one.
    presenter.changeReceiverId(null)
    assertEquals("CC1AD845", castContext.castOptions.receiverApplicationId)
  }
}
