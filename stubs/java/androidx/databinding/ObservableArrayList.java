// Stand-in for androidx.databinding:databinding-runtime's ObservableArrayList (not served on Maven Central); written from this project's callers.
package androidx.databinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An ArrayList that reports each structural change and each set to its list callbacks.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    private transient List<OnListChangedCallback> mCallbacks;

    @Override
    public synchronized void addOnListChangedCallback(OnListChangedCallback callback) {
        if (mCallbacks == null) mCallbacks = new ArrayList<>();
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnListChangedCallback(OnListChangedCallback callback) {
        if (mCallbacks != null) mCallbacks.remove(callback);
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        notifyInserted(size() - 1, 1);
        return true;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        notifyInserted(index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int start = size();
        boolean added = super.addAll(collection);
        if (added) notifyInserted(start, size() - start);
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        boolean added = super.addAll(index, collection);
        if (added) notifyInserted(index, collection.size());
        return added;
    }

    @Override
    public void clear() {
        int oldSize = size();
        super.clear();
        if (oldSize != 0) notifyRemoved(0, oldSize);
    }

    @Override
    public T remove(int index) {
        T removed = super.remove(index);
        notifyRemoved(index, 1);
        return removed;
    }

    @Override
    public boolean remove(Object object) {
        int index = indexOf(object);
        if (index < 0) return false;
        remove(index);
        return true;
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        notify(CHANGED, index, 1);
        return old;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        notifyRemoved(fromIndex, toIndex - fromIndex);
    }

    private static final int CHANGED = 0, INSERTED = 1, REMOVED = 2;

    private void notifyInserted(int start, int count) { notify(INSERTED, start, count); }

    private void notifyRemoved(int start, int count) { notify(REMOVED, start, count); }

    @SuppressWarnings("unchecked")
    private void notify(int kind, int start, int count) {
        List<OnListChangedCallback> copy;
        synchronized (this) {
            if (mCallbacks == null) return;
            // The callbacks are copied before any are called, so a callback that another one
            // removes during this notification is still called. The library's registry skips a
            // callback once it has been removed, even in the middle of a notification.
            copy = new ArrayList<>(mCallbacks);
        }
        for (OnListChangedCallback c : copy) {
            if (kind == INSERTED) c.onItemRangeInserted(this, start, count);
            else if (kind == REMOVED) c.onItemRangeRemoved(this, start, count);
            else c.onItemRangeChanged(this, start, count);
        }
    }
}
