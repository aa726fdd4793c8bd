package com.drabelix.tvbridge;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.example.exampleandroidtv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "example";
  public static final int VERSION_CODE = 4288;
  public static final String VERSION_NAME = "0.1.3";
  // Fields from build type: release
  public static final boolean DEBUG = Boolean.parseBoolean(null);
}
