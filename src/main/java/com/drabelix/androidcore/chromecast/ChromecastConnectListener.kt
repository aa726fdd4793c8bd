/*
 * Callback contract for three outcomes of a cast connection: a live session, a disconnect that
 * carries an error code, or no application available.
 */
package com.drabelix.androidcore.chromecast

import com.google.android.gms.cast.framework.CastSession

/**
 * Told by ChromecastPresenter once per change of the cast connection.
 */
interface ChromecastConnectListener {
  fun onApplicationConnected(castSession: CastSession)
  fun onApplicationDisconnected(errorCode: Int)
  fun onApplicationUnavailable()
}
