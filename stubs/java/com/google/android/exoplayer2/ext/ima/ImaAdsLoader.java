// Stand-in for ExoPlayer's IMA extension (not served on Maven Central): an ad service, so a plain
// stand-in. No VAST tag is fetched: each start asks the static hook {@link #responder}, set by the
// caller (a test), for the ad playback state; without one the answer is "no ads", so content plays.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;

/**
 * The builder ignores its context, setSupportedContentTypes and handlePrepareComplete do nothing,
 * and start reports its state at once from inside the call, whereas ExoPlayer's loader requests
 * the ad tag through IMA and reports the state when the response arrives.
 */
public final class ImaAdsLoader implements AdsLoader {
    public interface AdTagResponder { AdPlaybackState onAdTag(DataSpec adTagDataSpec, Object adsId); }

    /** Decides the ad playback state each ad tag answers; null answers "no ads". */
    public static AdTagResponder responder;

    public static final class Builder {
        public Builder(Context context) {}

        public ImaAdsLoader build() { return new ImaAdsLoader(); }
    }

    private Player player;
    private AdPlaybackState state = AdPlaybackState.NONE;
    private EventListener eventListener;

    private ImaAdsLoader() {}

    public Player getPlayer() { return player; }

    @Override public void setPlayer(Player player) { this.player = player; }

    @Override public void release() { state = AdPlaybackState.NONE; }

    @Override public void setSupportedContentTypes(int... contentTypes) {}

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        this.eventListener = eventListener;
        AdTagResponder r = responder;
        AdPlaybackState answer = r == null ? null : r.onAdTag(adTagDataSpec, adsId);
        state = answer != null ? answer : new AdPlaybackState(adsId);
        eventListener.onAdPlaybackState(state);
    }

    @Override public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) { this.eventListener = null; }

    @Override public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}

    /** A failed ad is marked so playback moves past it. */
    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        state = state.withAdLoadError(adGroupIndex, adIndexInAdGroup);
        if (eventListener != null) eventListener.onAdPlaybackState(state);
    }
}
