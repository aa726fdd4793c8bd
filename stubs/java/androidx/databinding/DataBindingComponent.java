package androidx.databinding;

/** Stand-in: databinding-runtime is not served on Maven Central. Marker only. */
public interface DataBindingComponent {}
