package com.drabelix.smartexoplayer;


/**
 * Empty default bodies for the AdsListener callbacks, so by default an ad event is ignored.
 */
public final class AdsListenerDefaults {
    /**
     * The $default$ methods hold the bodies. The public methods below only forward to them with
     * the same arguments.
     */
    public static void $default$onAdBreakEnded(AdsListener obj, int adGroupIndex) {}

    public static void $default$onAdBreakStarted(AdsListener obj, int adGroupIndex) {}

    public static void $default$onAdClicked(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {}

    public static void $default$onAdEnded(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {}

    public static void $default$onAdSkipped(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {}

    public static void $default$onAdStarted(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {}

    // JVM static method for default implementation
    static public void onAdClicked(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {
        // Forwards unchanged, so any change to default behaviour belongs in the $default$ method
        // and both entry points stay alike.
        $default$onAdClicked(obj, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdStarted(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {
        $default$onAdStarted(obj, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdEnded(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {
        $default$onAdEnded(obj, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdSkipped(AdsListener obj, int adGroupIndex, int adIndexInAdGroup) {
        $default$onAdSkipped(obj, adGroupIndex, adIndexInAdGroup);
    }

    // JVM static method for default implementation
    static public void onAdBreakStarted(AdsListener obj, int adGroupIndex) {
        $default$onAdBreakStarted(obj, adGroupIndex);
    }

    // JVM static method for default implementation
    static public void onAdBreakEnded(AdsListener obj, int adGroupIndex) {
        $default$onAdBreakEnded(obj, adGroupIndex);
    }
}
