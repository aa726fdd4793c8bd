// Stand-in for the Cast SDK's MediaInfo (not served on Maven Central): what a load asks the
// device to play.
package com.google.android.gms.cast;

import java.util.List;
import org.json.JSONObject;

/**
 * Metadata and custom data are stored but have no getters here, unlike the SDK's getMetadata and
 * getCustomData.
 */
public final class MediaInfo {
    private final String contentId;
    private int streamType;
    private String contentType;
    private MediaMetadata metadata;
    private JSONObject customData;
    private long streamDuration = -1;
    private List<MediaTrack> mediaTracks;

    private MediaInfo(String contentId) { this.contentId = contentId; }

    public String getContentId() { return contentId; }
    public int getStreamType() { return streamType; }
    public String getContentType() { return contentType; }
    public long getStreamDuration() { return streamDuration; }
    public List<MediaTrack> getMediaTracks() { return mediaTracks; }

    @Override
    public String toString() { return contentId + " " + contentType + " tracks=" + mediaTracks; }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) { info = new MediaInfo(contentId); }
        public Builder setStreamType(int streamType) { info.streamType = streamType; return this; }
        public Builder setContentType(String contentType) { info.contentType = contentType; return this; }
        public Builder setMetadata(MediaMetadata metadata) { info.metadata = metadata; return this; }
        public Builder setCustomData(JSONObject customData) { info.customData = customData; return this; }
        public Builder setStreamDuration(long duration) { info.streamDuration = duration; return this; }
        public Builder setMediaTracks(List<MediaTrack> tracks) { info.mediaTracks = tracks; return this; }
        public MediaInfo build() { return info; }
    }
}
