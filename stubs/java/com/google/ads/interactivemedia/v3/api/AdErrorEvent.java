// Stand-in for the Google IMA SDK (not served on Maven Central): carries an AdError to the error listeners.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    public interface AdErrorListener { void onAdError(AdErrorEvent event); }

    private final AdError error;

    AdErrorEvent(AdError error) { this.error = error; }

    public AdError getError() { return error; }
}
