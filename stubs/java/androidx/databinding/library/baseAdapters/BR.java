// Stand-in for androidx.databinding:databinding-adapters's BR (not served on Maven Central); written from this project's callers.
package androidx.databinding.library.baseAdapters;

/** Stand-in for databinding-adapters' BR (not served on Maven Central): it has no properties. */
public class BR {
  public static final int _all = 0;
}
