// Stand-in for the Google IMA SDK (not served on Maven Central): SDK settings; the callers set none.
package com.google.ads.interactivemedia.v3.api;

/**
 * Holds no settings; the SDK's has setters such as setLanguage.
 */
public class ImaSdkSettings {}
