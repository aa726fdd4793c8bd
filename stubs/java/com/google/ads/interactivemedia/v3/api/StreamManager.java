// Stand-in for the Google IMA SDK (not served on Maven Central): a DAI stream: its id, URL and cue points, given
// by whoever answers the request. init() hands the URL to the container's VideoStreamPlayer.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import java.util.ArrayList;
import java.util.List;

/**
 * init passes an empty subtitle list and does nothing before answerStream attaches a container or
 * after destroy; the SDK's manager also reports ad events to listeners, which this one cannot
 * take.
 */
public class StreamManager {
    private final String streamId, streamUrl;
    private final List<CuePoint> cuePoints;
    private StreamDisplayContainer container;
    private boolean destroyed;

    public StreamManager(String streamId, String streamUrl, List<CuePoint> cuePoints) {
        this.streamId = streamId;
        this.streamUrl = streamUrl;
        this.cuePoints = new ArrayList<>(cuePoints);
    }

    void attach(StreamDisplayContainer container) { this.container = container; }

    public String getStreamId() { return streamId; }
    public List<CuePoint> getCuePoints() { return cuePoints; }
    public boolean isDestroyed() { return destroyed; }

    public void init() {
        VideoStreamPlayer player = container == null ? null : container.getVideoStreamPlayer();
        if (player != null && !destroyed) player.loadUrl(streamUrl, new ArrayList<>());
    }

    public void destroy() { destroyed = true; }

    /** The last cue point starting at or before the stream time (seconds), or null. */
    public CuePoint getPreviousCuePointForStreamTime(double streamTime) {
        CuePoint previous = null;
        for (CuePoint c : cuePoints) {
            if (c.getStartTime() <= streamTime && (previous == null || c.getStartTime() > previous.getStartTime())) previous = c;
        }
        return previous;
    }
}
