/*
 * Enables a next-item view only when the queue has a following item or repeats, and no ad is
 * playing; otherwise it applies the visibility the caller chose for the hidden state and disables
 * the view. Every status update and session connection recompute this, while a pending request or
 * session end only disables it.
 */
package com.google.android.gms.internal.cast;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class zzbt extends UIController {
    private final View view;
    private final int zzwk;
    public zzbt(View view, int hiddenVisibility) {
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
        boolean enableNextButton = true;
        // Mode 0 is REPEAT_MODE_REPEAT_OFF; any repeat mode wraps, so next stays enabled. Example:
        // index 4 in a 5-item queue gives 4 >= 4, so next is disabled; an unknown current item
        // gives null and is disabled too.
        if (mediaStatus.getQueueRepeatMode() == 0) {
            Integer n = mediaStatus.getIndexById(mediaStatus.getCurrentItemId());
            if (n == null || n >= mediaStatus.getQueueItemCount() - 1) {
                enableNextButton = false;
            }
        }
        if (enableNextButton && !remoteMediaClient.isPlayingAd()) {
            this.view.setVisibility(0);
            this.view.setEnabled(true);
            return;
        }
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
