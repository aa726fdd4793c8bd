// Stand-in for the Cast framework's RemoteMediaClient (not served on Maven Central): the stand-in
// device's player. It keeps the queue it is asked to load, the current item and its active tracks,
// and tells its Callbacks after each change. setActiveMediaTracks is what the device's track
// chooser calls when a viewer picks a subtitle.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

/**
 * Every call here completes at once, on any thread, and changes state locally; the Cast library's
 * client must be used on the main thread and updates its status only when the receiver replies.
 */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private final MediaQueue mediaQueue = new MediaQueue();
    private MediaStatus mediaStatus;
    private int currentItemId;

    public RemoteMediaClient() {}

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) { callbacks.remove(callback); }

    public MediaQueue getMediaQueue() { return mediaQueue; }
    public MediaStatus getMediaStatus() { return mediaStatus; }

    public boolean isPlaying() {
        return mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /** Plays the request's queue from its start index, or its single item. */
    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        List<MediaQueueItem> items = request.getQueueData() != null && request.getQueueData().getItems() != null
                ? request.getQueueData().getItems()
                : Collections.singletonList(new MediaQueueItem.Builder(request.getMediaInfo()).build());
        if (items.isEmpty()) return result(invalidRequest());
        int start = request.getQueueData() == null ? 0 : Math.max(0, Math.min(request.getQueueData().getStartIndex(), items.size() - 1));
        MediaQueueItem current = items.get(start);
        long[] tracks = request.getActiveTrackIds() != null ? request.getActiveTrackIds() : current.getActiveTrackIds();
        mediaQueue.items.clear();
        mediaQueue.items.addAll(items);
        mediaQueue.items.set(start, new MediaQueueItem.Builder(current).setActiveTrackIds(tracks).build());
        currentItemId = current.getItemId();
        boolean autoplay = request.getAutoplay() == null || request.getAutoplay();
        return update(current.getMedia(), tracks, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    /** Replaces the queue items with the same item ids; the current one takes effect at once. */
    public PendingResult<MediaChannelResult> queueUpdateItems(MediaQueueItem[] items, JSONObject customData) {
        MediaQueueItem current = null;
        for (MediaQueueItem item : items) {
            for (int i = 0; i < mediaQueue.items.size(); i++) {
                if (mediaQueue.items.get(i).getItemId() == item.getItemId()) mediaQueue.items.set(i, item);
            }
            if (item.getItemId() == currentItemId) current = item;
        }
        if (mediaStatus == null || current == null) return notifyStatus();
        return update(current.getMedia(), current.getActiveTrackIds(), mediaStatus.getPlayerState());
    }

    /** The viewer's track choice for the current item. */
    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        // A null trackIds array is taken as is here; the Cast library throws
        // IllegalArgumentException for it.
        if (mediaStatus == null) return result(invalidRequest());
        for (int i = 0; i < mediaQueue.items.size(); i++) {
            MediaQueueItem item = mediaQueue.items.get(i);
            if (item.getItemId() == currentItemId) mediaQueue.items.set(i, new MediaQueueItem.Builder(item).setActiveTrackIds(trackIds).build());
        }
        return update(mediaStatus.getMediaInfo(), trackIds, mediaStatus.getPlayerState());
    }

    public PendingResult<MediaChannelResult> stop() {
        mediaQueue.items.clear();
        currentItemId = 0;
        mediaStatus = null;
        return notifyStatus();
    }

    private PendingResult<MediaChannelResult> update(MediaInfo info, long[] tracks, int playerState) {
        mediaStatus = new MediaStatus(info, tracks, playerState);
        return notifyStatus();
    }

    private PendingResult<MediaChannelResult> notifyStatus() {
        for (Callback c : new ArrayList<>(callbacks)) c.onStatusUpdated();
        return result(Status.RESULT_SUCCESS);
    }

    private static Status invalidRequest() {
        return new Status(com.google.android.gms.cast.CastStatusCodes.INVALID_REQUEST);
    }

    /**
     * The result is ready before the caller sees it, so callbacks added to it run straight away;
     * in the Cast library the result arrives after the receiver answers.
     */
    private static PendingResult<MediaChannelResult> result(Status status) {
        return PendingResults.immediatePendingResult(new MediaChannelResult() {
            @Override public Status getStatus() { return status; }
            @Override public JSONObject getCustomData() { return null; }
        });
    }

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    public static class Callback {
        public void onStatusUpdated() {}
    }
}
