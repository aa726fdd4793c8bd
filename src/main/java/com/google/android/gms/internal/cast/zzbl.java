/*
 * Shows in a TextView the string for the first of an ordered list of metadata keys that the
 * current media's metadata contains.
 */
package com.google.android.gms.internal.cast;

import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

import java.util.ArrayList;
import java.util.List;

public final class zzbl extends UIController {

    public zzbl(TextView textView, List<String> list) {
        this.zzvs = textView;
        // The keys are copied into this controller's own list, and their order sets priority.
        this.zzvt.addAll(list);
    }

    @Override
    public final void onMediaStatusUpdated() {
        RemoteMediaClient client = a();
        if (client != null && client.hasMediaSession()) {
            MediaInfo mediaInfo = client.getMediaStatus().getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata metadata = mediaInfo.getMetadata();
                if (metadata != null) {
                    // For example, with keys [A, B] and metadata holding only B, the text becomes
                    // B's string.
                    for (String next : this.zzvt) {
                        if (metadata.containsKey(next)) {
                            this.zzvs.setText(metadata.getString(next));
                            return;
                        }
                    }
                    // No key matched, so the text is cleared; with no session, media info or
                    // metadata, the text is left unchanged instead.
                    this.zzvs.setText("");
                }
            }
        }
    }

    private final List<String> zzvt = new ArrayList<>();
    private final TextView zzvs;
}
