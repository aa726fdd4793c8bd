/*
 * Keeps a CastSeekBar in step with remote playback. It enables the bar only while a media session
 * exists and no ad is playing, and on each refresh it pushes a new state object built from the
 * progress mapper. It also marks ad break positions on the bar. zzea redraws the breaks and always
 * calls zzeb first, so media-status changes, session connect and session end refresh everything,
 * while progress ticks refresh only the state. On connect the class registers itself as a progress
 * listener at the interval given to the constructor, and on end it removes itself.
 */
package com.google.android.gms.internal.cast;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

import java.util.ArrayList;
import java.util.List;

public final class zzbc extends UIController implements RemoteMediaClient.ProgressListener {

    public zzbc(CastSeekBar castSeekBar, long progressIntervalMs, com.google.android.gms.cast.framework.media.uicontroller.zzb progressMapper) {
        this.zzvj = castSeekBar;
        this.zzvk = progressIntervalMs;
        this.zzvf = progressMapper;
        // Runs one full refresh at construction, so the bar gets its enabled flag, state and
        // breaks without waiting for the first callback.
        zzea();
    }

    @VisibleForTesting
    private final void zzea() {
        zzeb();
        RemoteMediaClient client = a();
        // Stays null when the media has no ad break list, so setAdBreaks(null) can also be reached
        // inside the session branch.
        ArrayList<CastSeekBar.zzb> arrayList = null;
        if (client != null) {
            MediaInfo mediaInfo = a().getMediaInfo();
            // Breaks are drawn only when there is a session, the next item is not loading and
            // media info is present; otherwise control falls through and the breaks are cleared
            // below.
            if (a().hasMediaSession() && !a().isLoadingNextItem() && mediaInfo != null) {
                CastSeekBar castSeekBar = this.zzvj;
                List<AdBreakInfo> adBreaks = mediaInfo.getAdBreaks();
                if (adBreaks != null) {
                    arrayList = new ArrayList<>();
                    for (AdBreakInfo next : adBreaks) {
                        if (next != null) {
                            long playbackPositionInMs = next.getPlaybackPositionInMs();
                            // A position of -1000 ms puts the break at the end of the bar
                            int breakProgress = playbackPositionInMs == -1000 ? this.zzvf.getMaxProgress() : Math.min(this.zzvf.zzd(playbackPositionInMs), this.zzvf.getMaxProgress());
                            // Breaks whose mapped progress is negative are dropped. Values above
                            // the maximum were already clamped by Math.min: with a max of 1000 and
                            // a mapped value of 1200, the break lands at 1000.
                            if (breakProgress >= 0) {
                                arrayList.add(new CastSeekBar.zzb(breakProgress));
                            }
                        }
                    }
                }
                // The list can be empty but non-null when every entry was null or mapped to a
                // negative value.
                castSeekBar.setAdBreaks(arrayList);
                return;
            }
        }
        this.zzvj.setAdBreaks(null);
    }

    @VisibleForTesting
    private final void zzeb() {
        boolean useSeekableRange = false;
        RemoteMediaClient client = a();
        // The bar is disabled when there is no client, no media session, or an ad is playing.
        if (client == null || !client.hasMediaSession() || client.isPlayingAd()) {
            this.zzvj.setEnabled(false);
        } else {
            this.zzvj.setEnabled(true);
        }
        // A fresh state object is built on each call and handed to the bar at the end.
        CastSeekBar.zzd seekBarState = new CastSeekBar.zzd();
        seekBarState.zzxi = zzec();
        seekBarState.zzxj = this.zzvf.getMaxProgress();
        seekBarState.zzxk = this.zzvf.zzd(0);
        RemoteMediaClient startClient = a();
        // When the client reports zzcz true, the start comes from the mapper's zzdo; otherwise it
        // falls back to zzec, the same value as zzxi.
        seekBarState.zzxl = (startClient == null || !startClient.hasMediaSession() || !startClient.zzcz()) ? zzec() : this.zzvf.zzdo();
        RemoteMediaClient endClient = a();
        // The end follows the same rule, using zzdp when zzcz holds.
        seekBarState.zzxm = (endClient == null || !endClient.hasMediaSession() || !endClient.zzcz()) ? zzec() : this.zzvf.zzdp();
        RemoteMediaClient rangeClient = a();
        // The same three-part test is repeated, so zzxn is true exactly when both zzxl and zzxm
        // took the mapper's zzdo and zzdp values.
        if (!(rangeClient == null || !rangeClient.hasMediaSession() || !rangeClient.zzcz())) {
            useSeekableRange = true;
        }
        seekBarState.zzxn = useSeekableRange;
        this.zzvj.zza(seekBarState);
    }

    /**
     * The return value always comes from the mapper's zzdl, whatever the client's state.
     */
    private final int zzec() {
        RemoteMediaClient client = a();
        if (client != null) {
            client.isLiveStream();
        }
        return this.zzvf.zzdl();
    }

    @Override
    public final void onMediaStatusUpdated() {
        zzea();
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        zzeb();
    }

    @Override
    public final void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        if (a() != null) {
            // zzvk, in milliseconds, sets how often onProgressUpdated fires.
            a().addProgressListener(this, this.zzvk);
        }
        zzea();
    }

    @Override
    public final void onSessionEnded() {
        if (a() != null) {
            // The listener is removed before super.onSessionEnded runs, and zzea runs after it, so
            // the bar is redrawn from whatever state remains.
            a().removeProgressListener(this);
        }
        super.onSessionEnded();
        zzea();
    }

    private final CastSeekBar zzvj;
    private final long zzvk;
    /**
     * The mapper turns millisecond positions into bar progress through zzd and supplies the
     * maximum and range values.
     */
    private final com.google.android.gms.cast.framework.media.uicontroller.zzb zzvf;
}
