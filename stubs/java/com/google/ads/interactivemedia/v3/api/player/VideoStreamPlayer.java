// Stand-in for the Google IMA SDK (not served on Maven Central): the player the SDK drives during a DAI stream.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer {
    interface VideoStreamPlayerCallback { void onUserTextReceived(String userText); }

    void addCallback(VideoStreamPlayerCallback callback);
    void removeCallback(VideoStreamPlayerCallback callback);
    VideoProgressUpdate getContentProgress();
    int getVolume();
    void loadUrl(String url, List<HashMap<String, String>> subtitles);
    void onAdBreakStarted();
    void onAdBreakEnded();
    void onAdPeriodStarted();
    void onAdPeriodEnded();
    void pause();
    void resume();
    void seek(long timeMs);
}
