// Stand-in for the Cast framework's SessionProvider (not served on Maven Central): only the type,
// which OptionsProvider names.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
