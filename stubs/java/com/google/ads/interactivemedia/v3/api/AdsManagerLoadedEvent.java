// Stand-in for the Google IMA SDK (not served on Maven Central): carries the stream manager of an answered stream request.
package com.google.ads.interactivemedia.v3.api;

/**
 * Offers no getAdsManager, unlike the SDK's event.
 */
public class AdsManagerLoadedEvent {
    private final StreamManager streamManager;

    AdsManagerLoadedEvent(StreamManager streamManager) { this.streamManager = streamManager; }

    public StreamManager getStreamManager() { return streamManager; }
}
