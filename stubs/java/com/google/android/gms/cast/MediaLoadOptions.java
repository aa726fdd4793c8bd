// Stand-in for the Cast SDK's MediaLoadOptions (not served on Maven Central): the older load
// options, autoplay and start position in ms.
package com.google.android.gms.cast;

/**
 * Only autoplay and position here; the SDK's options also take a playback rate and custom data.
 */
public final class MediaLoadOptions {
    private boolean autoplay = true;
    private long playPosition;

    public boolean getAutoplay() { return autoplay; }
    public long getPlayPosition() { return playPosition; }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) { options.autoplay = autoplay; return this; }
        public Builder setPlayPosition(long playPosition) { options.playPosition = playPosition; return this; }
        public MediaLoadOptions build() { return options; }
    }
}
