/*
 * Shared fixtures for the Cast tests: a CastContext configured by SmartOptionsProvider, subtitle
 * tracks, and media items with only the required fields set. castContextWithSmartOptions writes
 * the meta-data before it asks for the shared instance, so the instance can read the provider name
 * from it.
 */
package com.drabelix.androidcore.chromecast

import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Names SmartOptionsProvider in the app's meta-data, as the manifest does, and returns the shared CastContext. */
fun castContextWithSmartOptions(): CastContext {
  val app = RuntimeEnvironment.getApplication()
  // getInternalMutablePackageInfo edits the package manager's own record of this package, so later
  // lookups of its application info see the change.
  val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
  // Any existing meta-data is kept, and a new Bundle is made only when there is none.
  info.metaData = (info.metaData ?: android.os.Bundle()).apply {
    putString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY, SmartOptionsProvider::class.java.name)
  }
  return CastContext.getSharedInstance(app)
}

fun subtitle(id: Long, name: String): MediaTrack =
    MediaTrack.Builder(id, MediaTrack.TYPE_TEXT).setSubtype(MediaTrack.SUBTYPE_SUBTITLES).setName(name).build()

/**
 * Only the URL and the subtitle state vary between callers, while contentType and streamType stay
 * fixed so the builder's required fields are always set.
 */
fun item(url: String, tracks: List<MediaTrack>? = null, activeTrackIds: LongArray? = null) = ChromecastMediaItem {
  urlMedia = url
  contentType = "application/x-mpegURL"
  streamType = 1
  subtitleList = tracks
  this.activeTrackIds = activeTrackIds
}
