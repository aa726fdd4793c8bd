/*
 * Extends the Cast expanded controller with its own menu and route button, and lets a theme
 * attribute suppress the base class's window focus handling.
 */
package com.drabelix.androidcore.chromecast

import android.view.Menu
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

open class ExpandedControlsActivity : ExpandedControllerActivity() {
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)
    // Adds this menu after the base menu and wires its route item to the Cast picker.
    menuInflater.inflate(R.menu.expanded_controller, menu)
    CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
    return true
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    // The theme can block the fullscreen handling of the base activity
    val attributes = obtainStyledAttributes(intArrayOf(R.attr.blockExpandedFullscreen))
    // False when the theme does not set the attribute, so the base behaviour is kept by default.
    val block = attributes.getBoolean(0, false)
    attributes.recycle()
    if (!block) {
      super.onWindowFocusChanged(hasFocus)
    }
  }
}
