/*
 * Checks the wiring of ExpandedControlsActivity without any meta-data set up by the test. It
 * checks three things in turn. The CastContext options read from the manifest name this activity
 * as the expanded controller. Its options menu holds a SmartMediaRouteButton on the media route
 * item. Gaining window focus sets the full-screen system UI flag.
 */
package com.drabelix.androidcore.chromecast

import android.app.Application
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpandedControlsActivityTest {
  @Test
  fun manifestNamesTheOptionsProviderAndTheActivityHasTheCastButtonAndFullScreen() {
    // CastContext reads SmartOptionsProvider from the manifest's meta-data.
    val options = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).castOptions
    assertEquals(ExpandedControlsActivity::class.java.name, options.castMediaOptions.expandedControllerActivityClassName)
    val activity = Robolectric.buildActivity(ExpandedControlsActivity::class.java).setup().get()
    val menu = MenuBuilder(activity)
    // The activity must fill the menu itself before findItem can see the route item.
    activity.onCreateOptionsMenu(menu)
    assertTrue(menu.findItem(R.id.media_route_menu_item).actionView is SmartMediaRouteButton)
    activity.onWindowFocusChanged(true)
    // Only the FULLSCREEN bit is checked, so other flags may be set as well.
    assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
  }
}
