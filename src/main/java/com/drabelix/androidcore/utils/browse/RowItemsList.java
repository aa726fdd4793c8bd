package com.drabelix.androidcore.utils.browse;

import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.PropertyChangeRegistry;

import com.drabelix.androidcore.utils.BR;

import java.util.Collection;

/**
 * An ObservableArrayList is not observable by default so we have to wrap it with this
 * observable so that bindings which utilize the total row count and possibly need to be
 * refreshed can be triggered.
 *
 */
@Deprecated
public abstract class RowItemsList<T> extends ObservableArrayList<T> implements Observable {

    private int totalCount;
    /**
     * A separate registry handles property callbacks, so the bindable totalCount can notify
     * bindings.
     */
    private PropertyChangeRegistry propertyChangeRegistry = new PropertyChangeRegistry();

    public RowItemsList() {
        super();
    }

    public RowItemsList(Collection<T> items) {
        this();
        // No callbacks are attached yet, so this addAll notifies no one.
        addAll(items);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        propertyChangeRegistry.add(callback);
    }

    /**
     * Returns the total count of items for the row (may differ from the size of this list if it
     * holds only a subset of the row items).
     *
     */
    @Bindable
    public int getTotalCount() {
        // Independent of size(), and 0 until setTotalCount is called.
        return totalCount;
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        propertyChangeRegistry.remove(callback);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Notifies property callbacks even when the value is unchanged. List change callbacks are
        // not triggered.
        propertyChangeRegistry.notifyChange(this, BR.totalCount);
    }
}
