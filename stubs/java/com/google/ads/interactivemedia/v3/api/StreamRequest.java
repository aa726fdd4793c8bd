// Stand-in for the Google IMA SDK (not served on Maven Central): a live (asset key) or VOD (content source and video id) DAI stream request.
package com.google.ads.interactivemedia.v3.api;

/**
 * Fixed at creation; the SDK's request also takes settings such as setFormat.
 */
public class StreamRequest {
    private final String assetKey, contentSourceId, videoId, apiKey;

    StreamRequest(String assetKey, String contentSourceId, String videoId, String apiKey) {
        this.assetKey = assetKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.apiKey = apiKey;
    }

    public String getAssetKey() { return assetKey; }
    public String getContentSourceId() { return contentSourceId; }
    public String getVideoId() { return videoId; }
    public String getApiKey() { return apiKey; }
}
