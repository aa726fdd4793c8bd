/*
 * A route button that finds its hosting activity by unwrapping context wrappers, and declines to
 * open the route dialog once that activity's fragment manager has saved its state.
 */
package com.drabelix.androidcore.chromecast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton

class SmartMediaRouteButton(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.mediaRouteButtonStyle) : MediaRouteButton(context, attrs, defStyleAttr) {
  private val activity: Activity?
    get() {
      var context: Context? = context
      // Unwraps ContextWrapper layers until an Activity is reached; any other context type ends
      // the search with null.
      while (context != null) {
        if (context is Activity) {
          return context
        }
        else if (context is ContextWrapper) {
          context = context.baseContext
        }
        else {
          return null
        }
      }
      return null
    }
  /**
   * Null for hosts that are not a FragmentActivity, and in that case showDialog always defers to
   * the base class.
   */
  private val fragmentManager: FragmentManager? get() = (activity as? FragmentActivity)?.supportFragmentManager
  // Showing the dialog after the state was saved would fail
  override fun showDialog(): Boolean {
    return if (fragmentManager?.isStateSaved == true) {
      false
    } else {
      super.showDialog()
    }
  }
}
