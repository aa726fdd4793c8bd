/*
 * Holds default bodies for the six AdsListener callbacks as static methods that take the listener
 * as their first argument. Each public method named after a callback forwards its arguments
 * unchanged to its $default$ counterpart, and both ignore them all. A listener that delegates here
 * therefore does nothing when an ad break starts or ends, or when an ad is clicked, started, ended
 * or skipped.
 */
package com.drabelix.smartexoplayer;


public final class AdsListenerDefaults {
    /**
     * Break callbacks receive only the ad group index, while the per-ad callbacks below also take
     * the ad's index inside that group.
     */
    public static void $default$onAdBreakEnded(AdsListener listener, int adGroupIndex) {}

    public static void $default$onAdBreakStarted(AdsListener listener, int adGroupIndex) {}

    public static void $default$onAdClicked(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {}

    public static void $default$onAdEnded(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {}

    public static void $default$onAdSkipped(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {}

    public static void $default$onAdStarted(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {}

    // JVM static method for default implementation
    static public void onAdClicked(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {
        $default$onAdClicked(listener, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdStarted(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {
        $default$onAdStarted(listener, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdEnded(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {
        $default$onAdEnded(listener, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdSkipped(AdsListener listener, int adGroupIndex, int adIndexInAdGroup) {
        $default$onAdSkipped(listener, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdBreakStarted(AdsListener listener, int adGroupIndex) {
        $default$onAdBreakStarted(listener, adGroupIndex);
    }

    // JVM static method for default implementation
    static public void onAdBreakEnded(AdsListener listener, int adGroupIndex) {
        $default$onAdBreakEnded(listener, adGroupIndex);
    }
}
