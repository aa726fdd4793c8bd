// Stand-in for androidx.databinding:databinding-adapters's BR (not served on Maven Central); written from this project's callers.
package androidx.databinding.library.baseAdapters;

/** It has no properties. */
public class BR {
  public static final int _all = 0;
}
