package com.drabelix.androidcore.utils.browse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.androidcore.utils.BR;
import com.drabelix.androidcore.utils.MediaItemSizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to display the list of tiles which make up a row of items.
 *
 */
@Deprecated
public abstract class RowItemAdapter extends RecyclerView.Adapter<RowItemAdapter.RowItemAdapterViewHolder> implements MediaItemClickListener {

    /**
     * Holder for the data binding of a tile.
     *
     */
    protected class RowItemAdapterViewHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;

        /**
         * Item layouts must be data binding layouts, because getView and both onBindViewHolder
         * versions dereference this binding.
         */
        private RowItemAdapterViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        /**
         * Fetches the binding.
         *
         * @return View binding object
         */
        public ViewDataBinding getBinding() { return binding; }

        public View getView() { return getBinding().getRoot(); }
    }

    /**
     * Forwards list change callbacks to the adapter's notifications.
     *
     */
    private class OnListChangedCallback extends ObservableList.OnListChangedCallback {

        /**
         * Called when a change to the underlying list of items is made.
         *
         * @param sender The affected data source.
         */
        @Override
        public void onChanged(ObservableList sender) {
            RowItemAdapter.this.notifyDataSetChanged();
        }

        /**
         * Called when a change to the underlying list of items is made.
         *
         * @param sender The affected data source.
         * @param position The starting position of the affected items that were changed.
         * @param count The number of affected items that were changed.
         */
        @Override
        public void onItemRangeChanged(ObservableList sender, int position, int count) {
            RowItemAdapter.this.notifyItemRangeChanged(position, count);
        }

        /**
         * Called when a change to the underlying list of items is made.
         *
         * @param sender The affected data source.
         * @param position The starting position of the affected items that were inserted.
         * @param count The number of affected items that were inserted.
         */
        @Override
        public void onItemRangeInserted(ObservableList sender, int position, int count) {
            RowItemAdapter.this.notifyItemRangeInserted(position, count);
        }

        /**
         * Called when a change to the underlying list of items is made.
         *
         * @param sender The affected data source.
         * @param fromPosition The starting position of the affected items that were moved.
         * @param toPosition The starting position of the moved items.
         * @param count The number of affected items that were moved.
         */
        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int count) {
            // notifyItemMoved moves exactly one item, so moves of several items fall back to a
            // full refresh.
            if (count == 1)
                RowItemAdapter.this.notifyItemMoved(fromPosition, toPosition);
            else
                RowItemAdapter.this.notifyDataSetChanged();
        }

        /**
         * Called when a change to the underlying list of items is made.
         *
         * @param sender The affected data source.
         * @param position The starting position of the affected items that were removed.
         * @param count The number of affected items that were removed.
         */
        @Override
        public void onItemRangeRemoved(ObservableList sender, int position, int count) { RowItemAdapter.this.notifyItemRangeRemoved(position, count); }
    }

    /**
     * Listeners are notified in the order they were added. Duplicates are kept and are notified
     * once per entry.
     */
    private List<MediaItemClickListener> listeners = new ArrayList<>();

    private MediaItemSizer itemSizer;

    private MediaRowComponent mediaRowComponent;

    private ColumnType columnType;

    private RowItemsList<RowItem> rowItems;

    /**
     * One shared instance, so setData and destroy can detach the same object they attached.
     */
    private OnListChangedCallback onListChangedCallback = new OnListChangedCallback();

    /*
     * Context used to create the layout manager of the row.
     */
    private Context context;

    /**
     * Creates a new adapter.
     */
    public RowItemAdapter(Context context, MediaRowComponent mediaRowComponent) {
        super();
        this.mediaRowComponent = mediaRowComponent;
        this.columnType = mediaRowComponent.getColumnType();
        // Spacing and global padding are set on the sizer before its column count below.
        this.itemSizer = createItemSizer(context, mediaRowComponent);
        this.context = context;
        // Column count follows the column type: 3 for TYPE_TRIPLE, otherwise 2.
        itemSizer.withColumns(getItemsPerScreen(columnType));
    }

    public RowItemAdapter(MediaItemSizer itemSizer) {
        super();
        // Without a row component the column count stays whatever the supplied sizer already has.
        columnType = null;
        this.itemSizer = itemSizer;
    }

    private MediaItemSizer createItemSizer(Context context, MediaRowComponent mediaRowComponent) {
        return new MediaItemSizer(context)
                .withSpacing(mediaRowComponent.getItemSpacing())
                .withGlobalPadding(mediaRowComponent.getTotalSidePadding());
    }

    /**
     * Compute the differences between two lists.
     *
     * @return Difference result
     */
    private DiffUtil.DiffResult detectChanges(final RowItemsList<RowItem> oldList, final RowItemsList<RowItem> newList) {
        // A null old or new list yields no diff, and setData then does a full refresh.
        if (oldList == null || newList == null)
            return null;
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Items match by key, or by position when the key is empty. For example, two
                // keyless items both at index 3 count as the same item.
                return TextUtils.equals(getItemId(oldList.get(oldItemPosition), oldItemPosition), getItemId(newList.get(newItemPosition), newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) { return false; }
        });
    }

    /**
     * Get an id for a row item.
     *
     * @return Item id
     */
    private String getItemId(RowItem rowItem, int position) {
        String key = getItemKey(rowItem);
        // A null or empty key falls back to the position as a string.
        return !TextUtils.isEmpty(key) ? key : String.valueOf(position);
    }

    /**
     * Determines the number of items that will fit on a screen.
     *
     * @param columnType Column type
     * @return Number of items per screen
     */
    public static int getItemsPerScreen(ColumnType columnType) {
        // columnType must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (columnType) {
            case TYPE_TRIPLE:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Adds an item (media item, etc.)to the underlying data source.
     *
     * @param item Item
     * @param position Index
     */
    public void addItem(RowItem item, int position) {
        // Requires setData with a non-null list first. The adapter learns of the insert through
        // the list callback, not directly.
        rowItems.add(position, item);
    }

    /**
     * Adds a click listener.
     *
     * @param listener Click listener
     */
    public void addItemClickListener(MediaItemClickListener listener) {
        listeners.add(listener);
    }

    /**
     * Method to be overridden in subclasses which creates the view model specific to the type
     * of RowItem being used and returns it so it can be bound in the views.
     *
     * The view model is returned as a base MediaItemViewModel in order for the width and height
     * to be applied generically.
     *
     * @param item Media item
     * @param viewType Tile layout view type
     * @param itemClickListener Tile click listener
     * @param width Width of tile in pixels
     * @param height Height of tile in pixels
     * @return Media item view model
     */
    protected abstract MediaItemViewModel createViewModel(int viewType, RowItem item,
                                                          MediaItemClickListener itemClickListener,
                                                          int width, int height);

    /**
     * Gets the default item height (e.g. for non-featured items).
     *
     */
    protected int getDefaultItemHeight() {
        // Height of an item spanning one column.
        return itemSizer.getItemHeight(1);
    }

    /**
     * Removes click listeners.
     *
     */
     public void clearItemClickListeners() {
        listeners.clear();
    }

    /**
     * Returns the item sizer of this adapter.
     *
     * @return Item sizer for the items in the row
     */
    public MediaItemSizer createItemSizer() {
        // Returns the existing sizer and does not create a new one.
        return itemSizer;
    }

    /**
     * Returns a key for each item, used to match items when the data is replaced.
     *
     * @param item List item
     * @return Key
     */
    protected abstract String getItemKey(RowItem item);

    /**
     * Destructor to remove the list change listener.
     */
    public void destroy() {
        // Call this when the adapter is dropped, otherwise the list keeps notifying it.
        if (rowItems != null)
            rowItems.removeOnListChangedCallback(onListChangedCallback);
    }

    /**
     * Method to be overridden in subclasses which returns the appropriate layout based on
     * the view type.
     *
     * @return Layout resource id
     */
    protected abstract int getLayoutResId(int viewType);

    /**
     * Method to be overridden in subclasses which determines the view type based on the item
     * type being used.
     *
     * @return View type
     */
    protected abstract int getViewTypeFor(RowItem item);

    /**
     * Gets the default item width (non-featured).
     *
     */
    protected int getDefaultItemWidth() {
        return itemSizer.getItemWidth(1);
    }

    /**
     * Gets the column type this adapter was initialized with.
     */
    public ColumnType getColumnType() {
        return columnType;
    }

    /**
     * Returns the number of items to be displayed within the row.
     *
     * @return Number of items within row.
     */
    @Override
    public int getItemCount() { return rowItems == null ? 0 : rowItems.size(); }

    /**
     * This method is used to associate the item decoration with the adapter
     *
     * @return Row item decoration for the particular row
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Needs the row component, so it only works on adapters built with the MediaRowComponent
        // constructor.
        return RowLayoutManagerFactory.getItemDecoration(mediaRowComponent);
    }

    /**
     * Gets the view type (for filters items, etc.).
     *
     * @param position Position of the view type desired
     * @return View type
     */
    @Override
    public int getItemViewType(int position) { return getViewTypeFor(rowItems.get(position)); }

    /**
     * Returns a list of items.
     *
     */
    public ObservableArrayList<RowItem> getItems() { return rowItems; }

    /**
     * Creates a new layout manager for the row, depending on the row type.
     *
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        // Returns a new instance on every call, since each RecyclerView needs its own layout
        // manager.
        return RowLayoutManagerFactory.getLayoutManager(context, mediaRowComponent);
    }

    /**
     * Gets the item sizer.
     */
    public MediaItemSizer getMediaItemSizer() {
        return itemSizer;
    }

    /**
     * Called when RecyclerView needs a new {@link RowItemAdapter.RowItemAdapterViewHolder} of the given type to represent
     * an item.<br>
     * <br>
     * This new {@link RowItemAdapter.RowItemAdapterViewHolder} should be constructed with a new {@link View} that can represent
     * the items of the given type. You can either create a new {@link View} manually or inflate
     * it from an XML layout file.<br>
     * <br>
     * The new {@link RowItemAdapter.RowItemAdapterViewHolder} will be used to display items of the adapter using
     * {@link #onBindViewHolder(RowItemAdapterViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the {@link View} to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent The {@link ViewGroup} into which the new {@link View} will be added after it
     * is bound to an adapter position.
     * @param viewType The view type of the new {@link View}.
     *
     * @return A new {@link RowItemAdapter.RowItemAdapterViewHolder} that holds a {@link View} of the given view type.
     */
    @Override
    public RowItemAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
        return new RowItemAdapterViewHolder(view);
    }

    /**
     * Called when a media item has been clicked.
     *
     * @param view View that was clicked
     * @param mediaItem Item that was clicked for playback
     * @param eventCode 0 for a plain click, or an EVENT_CLICK_FAB_ code of MediaItemViewModel
     */
    @Override
    public void onMediaItemClick(View view, MediaItem mediaItem, int eventCode) {
        // The listener list is never null here. An empty list simply means the click is not
        // forwarded.
        if (listeners != null && listeners.size() > 0) {
            for (MediaItemClickListener listener : listeners) {
                listener.onMediaItemClick(view, mediaItem, eventCode);
            }
        }
    }

    /**
     * Removes an item (media item, etc.) from the underlying data source.
     *
     * @param item Item
     */
    public void removeItem(MediaItem item) {
        // Removes the first element equal to the item. An item not in the list leaves the list
        // unchanged and sends no notification.
        rowItems.remove(item);
    }

    /**
     * Removes click listener.
     *
     * @param listener Click listener
     */
    public void removeItemClickListener(MediaItemClickListener listener) {
        // Removes one matching entry, so a listener added twice is still notified once.
        listeners.remove(listener);
    }

    /**
     * Called to display the content at the specified position.
     *
     * This method should update the contents of the {@link View} to reflect the item at the given
     * position.
     *
     * @param holder The {@link RowItemAdapter.RowItemAdapterViewHolder} which should be updated to represent the media item
     * at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RowItemAdapterViewHolder holder, int position) {
        // The base binding always sizes tiles for one column. Subclasses override this method for
        // wider items.
        MediaItemViewModel viewModel = createViewModel(getItemViewType(position), rowItems.get(position), this, itemSizer.getItemWidth(1), itemSizer.getItemHeight(1));
        holder.getBinding().setVariable(BR.viewModel, viewModel);
        holder.getBinding().executePendingBindings();
    }

    /**
     * Sets the data. From this point on, we listen to changes to the observable list of media
     * items (in case someone is freshening a list of objects and wants to broadcast changes to the UI).<br>
     * <br>
     * See the nested
     * class {@link OnListChangedCallback} for details on how these listeners work.
     *
     */
    public void setData(RowItemsList rowItems) {

        // disconnect from the changes to this list
        if (this.rowItems != null)
            this.rowItems.removeOnListChangedCallback(onListChangedCallback);

        // compute the differences between the old and new lists
        DiffUtil.DiffResult diffs = detectChanges(this.rowItems,rowItems);

        // track the list we are working with
        this.rowItems = rowItems;

        // if the list isn't null then we are now interested in changes
        if (this.rowItems != null)
            this.rowItems.addOnListChangedCallback(onListChangedCallback);

        // if the differences couldn't be computed, then default to a full refresh of the UI
        if (diffs == null) {
            // This branch also covers the first call, when there was no previous list.
            notifyDataSetChanged();
        } else {
            // else update the UI with animations in line with the computed differences
            diffs.dispatchUpdatesTo(this);
        }
    }

    /**
     * Sets the column type.
     *
     */
    public void updateColumnType(ColumnType columnType) {
        this.columnType = columnType;
        // Only the sizer changes. Bound views keep their size until rebound, and the decoration
        // and layout manager still read the column type from mediaRowComponent.
        itemSizer.withColumns(getItemsPerScreen(columnType));
    }

    /**
     * Updates an item (media item, etc.) in the underlying data source.
     *
     * @param item Item
     */
    public void updateItem(RowItem item) {
        // The item must already be in the list, matched by equals. Otherwise indexOf gives -1 and
        // set throws IndexOutOfBoundsException. The set reaches the UI through onItemRangeChanged.
        int position = rowItems.indexOf(item);
        rowItems.set(position, item);
    }
}
