// Stand-in for the Cast SDK's MediaQueueItem (not served on Maven Central): one queue entry. The
// stand-in gives each item built from a MediaInfo its own item id (the device does that for real);
// a copy made with Builder(MediaQueueItem) keeps it, so queue updates find their item.
package com.google.android.gms.cast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids count up from 1 across every queue in the process and never repeat; the SDK leaves a new
 * item at INVALID_ITEM_ID until the receiver assigns one.
 */
public final class MediaQueueItem {
    private static final AtomicInteger nextItemId = new AtomicInteger(1);

    private final int itemId;
    private final MediaInfo media;
    private boolean autoplay = true;
    private double startTime;
    private long[] activeTrackIds;

    private MediaQueueItem(int itemId, MediaInfo media) {
        this.itemId = itemId;
        this.media = media;
    }

    public int getItemId() { return itemId; }
    public MediaInfo getMedia() { return media; }
    public boolean getAutoplay() { return autoplay; }
    /** Seconds. */
    public double getStartTime() { return startTime; }
    public long[] getActiveTrackIds() { return activeTrackIds; }

    public static class Builder {
        private final MediaQueueItem item;

        public Builder(MediaInfo media) { item = new MediaQueueItem(nextItemId.getAndIncrement(), media); }

        public Builder(MediaQueueItem other) {
            item = new MediaQueueItem(other.itemId, other.media);
            item.autoplay = other.autoplay;
            item.startTime = other.startTime;
            item.activeTrackIds = other.activeTrackIds;
        }

        public Builder setAutoplay(boolean autoplay) { item.autoplay = autoplay; return this; }
        /** Seconds into the item to start at. */
        public Builder setStartTime(double startTime) { item.startTime = startTime; return this; }
        public Builder setActiveTrackIds(long[] ids) { item.activeTrackIds = ids; return this; }
        public MediaQueueItem build() { return item; }
    }
}
