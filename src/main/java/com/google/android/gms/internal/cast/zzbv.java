/*
 * Shows a text built from the current media metadata in a TextView on each status update. A
 * missing client, media info or metadata, or a null result from zzq.zza, leaves the previous text
 * on screen rather than clearing it.
 */
package com.google.android.gms.internal.cast;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class zzbv extends UIController {
    private final TextView zzwl;
    public zzbv(@NonNull TextView textView) {
        this.zzwl = textView;
    }

    @Override
    public final void onMediaStatusUpdated() {
        RemoteMediaClient remoteMediaClient = this.a();
        if (remoteMediaClient == null) {
            return;
        }
        MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
        if (mediaInfo == null) {
            return;
        }
        MediaMetadata mediaMetadata = mediaInfo.getMetadata();
        if (mediaMetadata == null) {
            return;
        }
        String string = com.google.android.gms.cast.framework.media.internal.zzq.zza(mediaMetadata);
        if (string != null) {
            this.zzwl.setText(string);
        }
    }
}
