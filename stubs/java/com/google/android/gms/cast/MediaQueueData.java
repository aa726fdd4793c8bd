// Stand-in for the Cast SDK's MediaQueueData (not served on Maven Central): a queue's items and
// the index to start at.
package com.google.android.gms.cast;

import java.util.List;

/**
 * The SDK's queue data also has a repeat mode, set with setRepeatMode.
 */
public final class MediaQueueData {
    private int startIndex;
    private List<MediaQueueItem> items;

    public int getStartIndex() { return startIndex; }
    public List<MediaQueueItem> getItems() { return items; }

    public static class Builder {
        private final MediaQueueData data = new MediaQueueData();

        public Builder setStartIndex(int startIndex) { data.startIndex = startIndex; return this; }
        public Builder setItems(List<MediaQueueItem> items) { data.items = items; return this; }
        public MediaQueueData build() { return data; }
    }
}
