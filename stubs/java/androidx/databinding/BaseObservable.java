// Stand-in for androidx.databinding:databinding-runtime's BaseObservable (not served on Maven Central); written from this project's callers.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/** Property callbacks of an observable object. */
public class BaseObservable implements Observable {
    private transient List<OnPropertyChangedCallback> mCallbacks;

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (mCallbacks == null) mCallbacks = new ArrayList<>();
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (mCallbacks != null) mCallbacks.remove(callback);
    }

    public void notifyChange() { notifyPropertyChanged(0); }

    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> copy;
        synchronized (this) {
            if (mCallbacks == null) return;
            // Callbacks are copied before the calls, so one removed during this notification is
            // still called, unlike the library's registry, which skips it.
            copy = new ArrayList<>(mCallbacks);
        }
        for (OnPropertyChangedCallback c : copy) c.onPropertyChanged(this, fieldId);
    }
}
