package com.drabelix.androidcore.chromecast;

/**
 * Data binding property ids, numbered as the app's BR. This module has no bindable properties of
 * its own, so it only has _all = 0 (every property changed).
 */
public class BR {
  public static final int _all = 0;
}
