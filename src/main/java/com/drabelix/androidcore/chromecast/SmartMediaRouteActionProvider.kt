/*
 * Makes menu action items create a SmartMediaRouteButton instead of the default route button.
 */
package com.drabelix.androidcore.chromecast

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider

class SmartMediaRouteActionProvider(context: Context) : MediaRouteActionProvider(context) {
  override fun onCreateMediaRouteButton(): SmartMediaRouteButton {
    return SmartMediaRouteButton(context)
  }
}
