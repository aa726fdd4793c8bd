// Stand-in for the Google IMA SDK (not served on Maven Central): the error an ad request failed with.
package com.google.ads.interactivemedia.v3.api;

/**
 * Holds only a message, unlike the SDK's, which adds an error type and code.
 */
public class AdError extends Exception {
    public AdError(String message) { super(message); }
}
