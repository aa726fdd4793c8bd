// Stand-in for the Cast framework's MediaQueue (not served on Maven Central): the items of the
// queue the stand-in device plays; the device holds them all, so none needs fetching.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaQueueItem;
import java.util.ArrayList;
import java.util.List;

public class MediaQueue {
    final List<MediaQueueItem> items = new ArrayList<>();
    private int cacheCapacity = 20;

    public void setCacheCapacity(int capacity) { cacheCapacity = capacity; }
    public int getCacheCapacity() { return cacheCapacity; }
    public int getItemCount() { return items.size(); }

    /**
     * The fetch flag is ignored; the Cast library returns null for items not yet fetched.
     */
    public MediaQueueItem getItemAtIndex(int index, boolean fetchItemIfNotCached) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
