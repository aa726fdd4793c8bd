// Stand-in for androidx.databinding:databinding-runtime's DataBindingComponent (not served on Maven Central); written from this project's callers.
package androidx.databinding;

/** Marker only. */
public interface DataBindingComponent {}
