package com.drabelix.androidcore.utils.browse;

import android.content.Context;

import com.drabelix.androidcore.utils.BR;
import com.drabelix.androidcore.utils.MediaItemSizer;
import com.drabelix.androidcore.utils.R;

/**
 * Adapter used to display the list of media item tiles which make up a row of items.
 *
 */
@Deprecated
public class RowMediaItemAdapter extends RowItemAdapter {

    /**
     * High bit OR-ed into the featured item's view type. It makes the type negative, for example 0
     * | MASK_FEATURED = 0x80000000.
     */
    public static final int MASK_FEATURED = 0x80000000;
    public static final int MASK_ITEM     = 0x00FFFFFF;

    /**
     * Number of columns the featured item spans: 2 for a featured row, otherwise 1. It stays 1
     * with the sizer constructor.
     */
    private int featuredItemSpan = 1;

    private Context context;

    /**
     * Constructor with an existing item sizer.
     */
    public RowMediaItemAdapter(Context context, MediaItemSizer itemSizer) {
        super(itemSizer);
        this.context = context;
    }

    /**
     * Constructor for a row component.
     */
    public RowMediaItemAdapter(Context context, MediaRowComponent mediaRowComponent) {
        super(context, mediaRowComponent);
        featuredItemSpan = mediaRowComponent.isFeatured() ? 2 : 1;
        this.context = context;
    }

    /**
     * Creates the view model specific to the type of RowItem being used and returns it so it can
     * be bound in the views.
     *
     * @return Media item view model
     */
    @Override
    protected MediaItemViewModel createViewModel(int viewType, RowItem item,
                                                 MediaItemClickListener itemClickListener,
                                                 int width, int height) {
        return new MediaItemViewModel((MediaItem) item, context, itemClickListener, width, height);
    }

    /**
     * Returns a key for each item, used to match items when the data is replaced.
     *
     * @param item List item
     * @return Key
     */
    @Override
    protected String getItemKey(RowItem item) {
        // The media item id is the diff key. An empty id falls back to the position.
        return ((MediaItem)item).getId();
    }

    /**
     * Returns the appropriate layout based on the view type.
     *
     * @return Layout resource id
     */
    @Override
    protected int getLayoutResId(int viewType) {
        // Featured and normal tiles share one layout, and only their size differs.
        return R.layout.media_item;
    }

    /**
     * Determines the view type based on the item type being used; for the RowMediaItemAdapter this
     * is just defaulted to 0.
     *
     * @return View type
     */
    @Override
    protected int getViewTypeFor(RowItem item) {
        return 0;
    }

    /**
     * Gets the view type (for filtered items, etc.)
     *
     * @param position Position of the view type desired
     * @return View type, with the featured flag set for a featured first item
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // Only position 0 of a featured row is flagged. Its distinct view type keeps its holder
        // apart from the ones recycled for normal tiles.
        return featuredItemSpan > 1 && position == 0
                ? (viewType | MASK_FEATURED)
                : viewType;
    }

    /**
     * Called to display the content at the specified position.
     *
     * This method should update the contents of the {@link android.view.View} to reflect the item at the given
     * position.
     *
     * @param holder The {@link RowItemAdapter.RowItemAdapterViewHolder} which should be updated to represent the media item
     * at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RowItemAdapterViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        RowItem item = getItems().get(position);

        boolean featured = (itemViewType & MASK_FEATURED) != 0;

        // a featured item spans several columns
        int width  = featured ? createItemSizer().getItemWidth(featuredItemSpan)      : getDefaultItemWidth();
        // A featured tile takes the sizer's dimensions for featuredItemSpan columns, for example
        // getItemWidth(2), instead of one column.
        int height = featured ? createItemSizer().getItemHeight(featuredItemSpan) : getDefaultItemHeight();

        // Built directly rather than through createViewModel, so overriding createViewModel does
        // not change this binding.
        MediaItemViewModel viewModel = new MediaItemViewModel((MediaItem)item,  this.context, this, width, height);
        holder.getBinding().setVariable(BR.viewModel, viewModel);
        holder.getBinding().executePendingBindings();
    }
}
