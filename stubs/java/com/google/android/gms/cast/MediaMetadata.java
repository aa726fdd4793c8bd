// Stand-in for the Cast SDK's MediaMetadata (not served on Maven Central): only the type, which
// the project passes through to MediaInfo.
package com.google.android.gms.cast;

/**
 * Holds nothing; the SDK's stores typed fields such as a title.
 */
public class MediaMetadata {
}
