// Stand-in for the Cast framework's CastOptions (not served on Maven Central): receiver id and
// media options.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

/**
 * Holds only the receiver id and media options; the framework's builder also sets options such as
 * setResumeSavedSession.
 */
public class CastOptions {
    String receiverApplicationId;
    private CastMediaOptions castMediaOptions;

    public String getReceiverApplicationId() { return receiverApplicationId; }
    public CastMediaOptions getCastMediaOptions() { return castMediaOptions; }

    public static final class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String id) { options.receiverApplicationId = id; return this; }
        public Builder setCastMediaOptions(CastMediaOptions o) { options.castMediaOptions = o; return this; }
        public CastOptions build() { return options; }
    }
}
