// Stand-in for the Google IMA SDK (not served on Maven Central): an ad service, so a plain stand-in. No ad
// server is asked: a stream request goes to the static hook {@link #responder}, set by the
// caller (a test), which answers with answerStream or answerError; without one it stays unanswered.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Context and settings are ignored and no ad server is asked, unlike the SDK's loader; listeners
 * hear only what answerStream or answerError sends.
 */
public class AdsLoader {
    public interface AdsLoadedListener { void onAdsManagerLoaded(AdsManagerLoadedEvent event); }

    public interface StreamResponder { void onStreamRequest(AdsLoader loader, StreamRequest request); }

    /** Decides what each stream request answers; null leaves requests unanswered. */
    public static StreamResponder responder;

    private final StreamDisplayContainer container;
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsLoader(Context context, ImaSdkSettings settings, StreamDisplayContainer container) {
        this.container = container;
    }

    public StreamDisplayContainer getStreamDisplayContainer() { return container; }

    public void addAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.add(listener); }
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }

    public void release() {
        loadedListeners.clear();
        errorListeners.clear();
    }

    public void requestStream(StreamRequest request) {
        StreamResponder r = responder;
        if (r != null) r.onStreamRequest(this, request);
    }

    /** Answers the request with a stream whose URL the stream manager hands to the player on init. */
    public void answerStream(StreamManager manager) {
        manager.attach(container);
        AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(manager);
        for (AdsLoadedListener l : new ArrayList<>(loadedListeners)) l.onAdsManagerLoaded(event);
    }

    public void answerError(AdError error) {
        AdErrorEvent event = new AdErrorEvent(error);
        for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) l.onAdError(event);
    }
}
