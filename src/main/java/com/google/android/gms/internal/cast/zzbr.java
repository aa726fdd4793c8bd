/*
 * Mirrors remote playback progress on a SeekBar. When a session connects it registers as a
 * progress listener at the given interval, and every progress tick, status update and session
 * change runs zzef to copy the maximum and position from zzvf into the bar. zzk lets an owner
 * pause these copies without removing the listener. A thumb drawable captured at construction is
 * put back whenever zzcz() turns true again.
 */
package com.google.android.gms.internal.cast;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public final class zzbr extends UIController implements RemoteMediaClient.ProgressListener {
    private final SeekBar zzwh;
    private final long zzvk;
    private final com.google.android.gms.cast.framework.media.uicontroller.zzb zzvf;
    /**
     * When false, zzef still resets the bar for a missing session but otherwise leaves it
     * untouched.
     */
    private boolean zzut = true;
    private Drawable zzwj = null;
    /**
     * Null until the first status with a session, so the thumb and touch handling are set up once
     * and then reapplied only when zzcz() changes.
     */
    private Boolean zzwi;
    public zzbr(SeekBar seekBar, long progressIntervalMs, com.google.android.gms.cast.framework.media.uicontroller.zzb zzb2) {
        this.zzwh = seekBar;
        this.zzvk = progressIntervalMs;
        this.zzvf = zzb2;
        seekBar.setEnabled(false);
        this.zzwj = com.google.android.gms.cast.framework.media.widget.zzg.zza(seekBar);
    }

    @VisibleForTesting
    private final void zzef() {
        RemoteMediaClient remoteMediaClient = a();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            this.zzwh.setMax(this.zzvf.getMaxProgress());
            this.zzwh.setProgress(this.zzvf.zzdl());
            this.zzwh.setEnabled(false);
            return;
        }
        // The no-session branch comes before this check, so the bar is reset and disabled when the
        // session goes away even while updates are paused.
        if (!this.zzut) {
            return;
        }
        this.zzwh.setMax(this.zzvf.getMaxProgress());
        // A live stream uses zzdp() only when zzdn() holds; otherwise the position comes from
        // zzdl() as for other media.
        if (remoteMediaClient.isLiveStream() && this.zzvf.zzdn()) {
            this.zzwh.setProgress(this.zzvf.zzdp());
        } else {
            this.zzwh.setProgress(this.zzvf.zzdl());
        }
        if (remoteMediaClient.isPlayingAd()) {
            this.zzwh.setEnabled(false);
        } else {
            this.zzwh.setEnabled(true);
        }
        RemoteMediaClient remoteMediaClient2 = this.a();
        if (remoteMediaClient2 != null || remoteMediaClient2.hasMediaSession()) {
            Boolean b = this.zzwi;
            // Only touch the thumb and touch handling when the state changed
            if (b == null || b != remoteMediaClient2.zzcz()) {
                this.zzwi = remoteMediaClient2.zzcz();
                if (!(this.zzwi)) {
                    // A transparent thumb and the zzbu listener, which consumes every touch, leave
                    // the bar display-only.
                    this.zzwh.setThumb(new ColorDrawable(0));
                    this.zzwh.setClickable(false);
                    this.zzwh.setOnTouchListener(new zzbu());
                    return;
                }
                if (this.zzwj != null) {
                    this.zzwh.setThumb(this.zzwj);
                }
                this.zzwh.setClickable(true);
                // Clearing the listener lets touches reach the SeekBar again.
                this.zzwh.setOnTouchListener(null);
            }
        }
    }

    @Override
    public final void onMediaStatusUpdated() {
        this.zzef();
    }

    @Override
    public final void onProgressUpdated(long l, long l2) {
        this.zzef();
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        if (this.a() != null) {
            this.a().addProgressListener(this, this.zzvk);
        }
        this.zzef();
    }

    @Override
    public final void onSessionEnded() {
        if (this.a() != null) {
            // Removed before super.onSessionEnded, mirroring registration after
            // super.onSessionConnected; zzef then resets and disables the bar.
            this.a().removeProgressListener(this);
        }
        super.onSessionEnded();
        this.zzef();
    }

    public final void zzk(boolean updatesEnabled) {
        this.zzut = updatesEnabled;
    }
}
