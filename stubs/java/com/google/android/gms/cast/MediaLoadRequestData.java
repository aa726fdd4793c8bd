// Stand-in for the Cast SDK's MediaLoadRequestData (not served on Maven Central): one load request,
// a single item or a queue, with autoplay, start time in ms and active track ids.
package com.google.android.gms.cast;

/**
 * Carries no custom data, playback rate or credentials, which the SDK's request builder also sets.
 */
public final class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    private MediaQueueData queueData;
    private Boolean autoplay = true;
    private long currentTime = -1;
    private long[] activeTrackIds;

    public MediaInfo getMediaInfo() { return mediaInfo; }
    public MediaQueueData getQueueData() { return queueData; }
    public Boolean getAutoplay() { return autoplay; }
    public long getCurrentTime() { return currentTime; }
    public long[] getActiveTrackIds() { return activeTrackIds; }

    public static class Builder {
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) { data.mediaInfo = mediaInfo; return this; }
        public Builder setQueueData(MediaQueueData queueData) { data.queueData = queueData; return this; }
        public Builder setAutoplay(Boolean autoplay) { data.autoplay = autoplay; return this; }
        public Builder setCurrentTime(long currentTime) { data.currentTime = currentTime; return this; }
        public Builder setActiveTrackIds(long[] ids) { data.activeTrackIds = ids; return this; }
        public MediaLoadRequestData build() { return data; }
    }
}
