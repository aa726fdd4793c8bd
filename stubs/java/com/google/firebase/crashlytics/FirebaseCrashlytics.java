// Stand-in for Firebase Crashlytics (not served on Maven Central): a reporting service, so it only
// keeps the collection switch the app sets and reports nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
  private boolean collectionEnabled;

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  /**
   * Kept in memory only; Crashlytics persists it across runs.
   */
  public void setCrashlyticsCollectionEnabled(boolean enabled) {
    collectionEnabled = enabled;
  }
}
