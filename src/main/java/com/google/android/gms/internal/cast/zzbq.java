/*
 * Keeps a play/pause toggle ImageView in step with the remote player. Session connection and each
 * status update run zzed, which reads the player state and either shows the matching icon and
 * spoken label through zza or shows the optional progress view through zzj. Sending a request also
 * goes through zzj and disables the button until the next status arrives. zzwg records whether the
 * button had accessibility focus when zzj ran, so zza can re-announce it when it comes back.
 */
package com.google.android.gms.internal.cast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.common.util.PlatformVersion;

public final class zzbq extends UIController {
    private final ImageView zzvn;
    private final Drawable zzwa;
    private final Drawable zzwc;
    private final Drawable zzwe;
    private final String zzwb;
    private final String zzwd;
    private final String zzwf;
    private final View zzvy;
    private final boolean zzvz;
    /**
     * Written only in zzj and only on Lollipop or later, so on older platforms it stays false and
     * zza never sends the focus event.
     */
    private boolean zzwg = false;
    public zzbq(@NonNull ImageView imageView, Context context, @NonNull Drawable drawable, @NonNull Drawable drawable2, Drawable drawable3, View view, boolean invisibleWhenDisabled) {
        this.zzvn = imageView;
        this.zzwa = drawable;
        this.zzwc = drawable2;
        // With no separate stop drawable, a playing live stream shows the pause drawable.
        this.zzwe = drawable3 != null ? drawable3 : drawable2;
        this.zzwb = context.getString(R.string.cast_play);
        this.zzwd = context.getString(R.string.cast_pause);
        this.zzwf = context.getString(R.string.cast_stop);
        this.zzvy = view;
        this.zzvz = invisibleWhenDisabled;
        imageView.setEnabled(false);
    }

    private final void zza(Drawable drawable, String text) {
        // Compared before replacement so the focus event below fires only when the icon really
        // changes.
        boolean changed = !drawable.equals(this.zzvn.getDrawable());
        this.zzvn.setImageDrawable(drawable);
        this.zzvn.setContentDescription(text);
        this.zzvn.setVisibility(0);
        this.zzvn.setEnabled(true);
        if (this.zzvy != null) {
            // GONE hides the progress view that zzj showed.
            this.zzvy.setVisibility(8);
        }
        if (changed && this.zzwg) {
            // Event type 8 is TYPE_VIEW_FOCUSED and re-announces the button to a user who was
            // focused on it before it was replaced.
            this.zzvn.sendAccessibilityEvent(8);
        }
    }

    private final void zzed() {
        RemoteMediaClient remoteMediaClient = a();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            this.zzvn.setEnabled(false);
            return;
        }
        // Order matters: paused shows play, playing shows stop for live or pause otherwise,
        // buffering shows the progress view with the button still enabled, and loading the next
        // item disables it; any other state leaves the button unchanged.
        if (remoteMediaClient.isPaused()) {
            this.zza(this.zzwa, this.zzwb);
            return;
        }
        if (remoteMediaClient.isPlaying()) {
            if (remoteMediaClient.isLiveStream()) {
                this.zza(this.zzwe, this.zzwf);
                return;
            }
            this.zza(this.zzwc, this.zzwd);
            return;
        }
        if (remoteMediaClient.isBuffering()) {
            this.zzj(false);
            return;
        }
        if (remoteMediaClient.isLoadingNextItem()) {
            this.zzj(true);
        }
    }

    @TargetApi(21)
    private final void zzj(boolean disableButton) {
        if (PlatformVersion.isAtLeastLollipop()) {
            this.zzwg = this.zzvn.isAccessibilityFocused();
        }
        if (this.zzvy != null) {
            this.zzvy.setVisibility(0);
            if (this.zzwg) {
                this.zzvy.sendAccessibilityEvent(8);
            }
        }
        // 4 is INVISIBLE, which keeps the button's layout space; 0 leaves it visible beside the
        // progress view.
        int visibility = this.zzvz ? 4 : 0;
        this.zzvn.setVisibility(visibility);
        this.zzvn.setEnabled(!disableButton);
    }

    @Override
    public final void onMediaStatusUpdated() {
        this.zzed();
    }

    @Override
    public final void onSendingRemoteMediaRequest() {
        this.zzj(true);
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        this.zzed();
    }

    @Override
    public final void onSessionEnded() {
        this.zzvn.setEnabled(false);
        super.onSessionEnded();
    }
}
