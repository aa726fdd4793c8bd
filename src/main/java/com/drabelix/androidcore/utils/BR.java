/*
 * Holds bindable property ids as plain int constants; the sibling DataBinderMapperImpl's
 * InnerBrLookup maps the same numbers back to these names.
 */
package com.drabelix.androidcore.utils;

/**
 * Data binding property ids. _all = 0 means every property changed. The numbers are the app's
 * (com.drabelix.tvbridge.BR), so both modules agree on every id.
 */
public class BR {
  public static final int _all = 0;
  public static final int extraInfo = 1;
  public static final int extraInfoVisibility = 2;
  public static final int fabColor = 3;
  public static final int fabPlayClick = 4;
  public static final int fabReplayClick = 5;
  public static final int fabsVisibility = 6;
  public static final int itemClick = 7;
  public static final int itemHeight = 8;
  public static final int itemWidth = 9;
  public static final int progressDrawable = 10;
  public static final int seekbarProgress = 11;
  public static final int seekbarVisibility = 12;
  public static final int subTitleColor = 13;
  public static final int subtitle = 14;
  public static final int subtitleSize = 15;
  public static final int subtitleVisibility = 16;
  public static final int thumbUrl = 17;
  public static final int title = 18;
  public static final int titleColor = 19;
  public static final int titleMaxLines = 20;
  public static final int titleSize = 21;
  public static final int totalCount = 22;
  /**
   * There is no id 23, and InnerBrLookup has no entry for it either, so convertBrIdToString(23)
   * returns null.
   */
  public static final int viewModel = 24;
  public static final int viewVisibility = 25;
}
