// Stand-in for the Cast framework's CastMediaOptions (not served on Maven Central): the media
// notification and the expanded controller activity.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private NotificationOptions notificationOptions;
    private String expandedControllerActivityClassName;

    public NotificationOptions getNotificationOptions() { return notificationOptions; }
    public String getExpandedControllerActivityClassName() { return expandedControllerActivityClassName; }

    public static final class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions o) { options.notificationOptions = o; return this; }
        public Builder setExpandedControllerActivityClassName(String name) { options.expandedControllerActivityClassName = name; return this; }
        public CastMediaOptions build() { return options; }
    }
}
