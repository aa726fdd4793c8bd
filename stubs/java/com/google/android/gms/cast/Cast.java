// Stand-in for the Cast SDK's Cast (not served on Maven Central): only the session listener type.
package com.google.android.gms.cast;

/**
 * The SDK's Listener has more callbacks, such as onVolumeChanged.
 */
public final class Cast {
    private Cast() {}

    /** Told about the receiver application of a session; overridden by callers. */
    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {}
    }
}
