// Stand-in for the Cast framework's NotificationOptions (not served on Maven Central): the activity
// a tap on the media notification opens.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    private String targetActivityClassName;

    public String getTargetActivityClassName() { return targetActivityClassName; }

    public static final class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String name) { options.targetActivityClassName = name; return this; }
        public NotificationOptions build() { return options; }
    }
}
