/*
 * Works like the current-media title controller, but reads the metadata of the queue item the
 * client reports as preloaded. It shows the string for the first listed key that the metadata
 * contains.
 */
package com.google.android.gms.internal.cast;

import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

import java.util.ArrayList;
import java.util.List;

public final class zzbm extends UIController {

    public zzbm(TextView textView, List<String> list) {
        this.zzvs = textView;
        // The keys are copied into this controller's own list, so their order sets priority.
        this.zzvt.addAll(list);
    }

    @Override
    public final void onMediaStatusUpdated() {
        RemoteMediaClient client = a();
        if (client != null && client.hasMediaSession()) {
            // When nothing is preloaded, the method returns without touching the text, so earlier
            // text stays.
            MediaQueueItem preloadedItem = client.getPreloadedItem();
            if (preloadedItem != null) {
                MediaInfo media = preloadedItem.getMedia();
                if (media != null) {
                    MediaMetadata metadata = media.getMetadata();
                    if (metadata != null) {
                        // For example, with keys [A, B] and the preloaded metadata holding both,
                        // A's string is shown.
                        for (String next : this.zzvt) {
                            if (metadata.containsKey(next)) {
                                this.zzvs.setText(metadata.getString(next));
                                return;
                            }
                        }
                        // The text is cleared only when metadata exists but contains none of the
                        // keys.
                        this.zzvs.setText("");
                    }
                }
            }
        }
    }

    private final List<String> zzvt = new ArrayList<>();
    private final TextView zzvs;
}
