// Stand-in for the Google IMA SDK (not served on Maven Central): where a DAI stream plays and shows its ad UI.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public class StreamDisplayContainer {
    private VideoStreamPlayer videoStreamPlayer;
    private ViewGroup adContainer;

    public VideoStreamPlayer getVideoStreamPlayer() { return videoStreamPlayer; }
    public void setVideoStreamPlayer(VideoStreamPlayer player) { videoStreamPlayer = player; }
    public ViewGroup getAdContainer() { return adContainer; }
    public void setAdContainer(ViewGroup container) { adContainer = container; }
}
