/*
 * Enables a previous-item view only when the queue repeats or the current item is not the first,
 * and no ad is playing; otherwise it applies the caller's hidden visibility and disables the view.
 * Status updates and session connection recompute this, while a pending request or session end
 * only disables it.
 */
package com.google.android.gms.internal.cast;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class zzbw extends UIController {
    private final View view;
    private final int zzwk;
    public zzbw(View view, int hiddenVisibility) {
        this.view = view;
        this.zzwk = hiddenVisibility;
        view.setEnabled(false);
    }

    private final void zzeg() {
        RemoteMediaClient remoteMediaClient = a();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            this.view.setEnabled(false);
            return;
        }
        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        boolean enablePreviousButton = true;
        if (mediaStatus.getQueueRepeatMode() == 0) {
            Integer n = mediaStatus.getIndexById(mediaStatus.getCurrentItemId());
            // With repeat mode 0 there is no wraparound: index 0 has no previous item and disables
            // the view, as does null when the current item id is not in the queue; index 1 or
            // higher enables it.
            if (n == null || n <= 0) {
                enablePreviousButton = false;
            }
        }
        if (enablePreviousButton && !remoteMediaClient.isPlayingAd()) {
            this.view.setVisibility(0);
            this.view.setEnabled(true);
            return;
        }
        // zzwk is whatever visibility the caller passed, so the view may be hidden, removed from
        // layout, or still shown while disabled.
        this.view.setVisibility(this.zzwk);
        this.view.setEnabled(false);
    }

    @Override
    public final void onMediaStatusUpdated() {
        this.zzeg();
    }

    @Override
    public final void onSendingRemoteMediaRequest() {
        this.view.setEnabled(false);
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        this.zzeg();
    }

    @Override
    public final void onSessionEnded() {
        this.view.setEnabled(false);
        super.onSessionEnded();
    }
}
