/*
 * Two fields fixed at construction: the platform name and the kit's build version name.
 */
package jump.insights.models.api;

import jump.conversion.BuildConfig;

/**
 * Describes the kit that produced an event (sent as the metadata's "jdk").
 */
public class JKInfo {

    private String sdkPlatform = "Android";
    private String sdkVersion = BuildConfig.VERSION_NAME;
}
