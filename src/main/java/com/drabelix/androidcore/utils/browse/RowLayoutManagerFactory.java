/*
 * Builds the spacing decoration and the layout manager for a row from its MediaRowComponent,
 * choosing by browse row type. Both methods treat a null or unlisted row type as one horizontal
 * row. Both pass on the component's reversed-layout flag. The column count comes from
 * getItemsPerScreen: 3 for TYPE_TRIPLE, 2 for any other column type.
 */
package com.drabelix.androidcore.utils.browse;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Factory class for creating layout managers and item decorations for row adapters.
 */
@Deprecated
public class RowLayoutManagerFactory {

    /**
     * This method is used to associate the item decoration with the adapter.
     */
    public static RecyclerView.ItemDecoration getItemDecoration(MediaRowComponent mediaRowComponent) {
        // Computed before the null check so that every branch shares it.
        int columns = RowItemAdapter.getItemsPerScreen(mediaRowComponent.getColumnType());

        // Switching on a null enum throws NullPointerException, so a missing row type is handled
        // here first.
        if (mediaRowComponent.getBrowseRowType() == null) {
            return new RowMediaItemGridDecoration(false, 1, columns,
                    mediaRowComponent.getItemSpacing(),
                    mediaRowComponent.isReversedLayout());
        }
        switch (mediaRowComponent.getBrowseRowType()) {
            case SINGLE_ROW:
                return new RowMediaItemGridDecoration(false, 1, columns,
                        mediaRowComponent.getItemSpacing(),
                        mediaRowComponent.isReversedLayout());
            // Two rows per column, so the decoration adds bottom spacing only to the upper row.
            case DOUBLE_ROW:
                return new RowMediaItemGridDecoration(false, 2, columns,
                        mediaRowComponent.getItemSpacing(),
                        mediaRowComponent.isReversedLayout());
            // The featured flag makes the decoration place item 0 alone in column 0 and shift the
            // other items to column 2 onwards.
            case FEATURED_DOUBLE_ROW:
                return new RowMediaItemGridDecoration(true, 2, columns,
                        mediaRowComponent.getItemSpacing(),
                        mediaRowComponent.isReversedLayout());
            // Grids scroll vertically, so they use the grid spacing decoration rather than the row
            // one.
            case GRID:
                return new GridSpacingItemDecoration(columns, mediaRowComponent.getItemSpacing(),
                        false);
            default:
                return new RowMediaItemGridDecoration(false, 1, columns,
                        mediaRowComponent.getItemSpacing(),
                        mediaRowComponent.isReversedLayout());
        }
    }

    /**
     * Creates a new layout manager for the row: horizontal for rows, vertical for grids.
     */
    public static RecyclerView.LayoutManager getLayoutManager(Context context,
                                                              MediaRowComponent mediaRowComponent) {
        // Same null guard as in getItemDecoration, giving a single horizontal row.
        if (mediaRowComponent.getBrowseRowType() == null) {
            return new GridLayoutManager(context, 1,
                    GridLayoutManager.HORIZONTAL,
                    mediaRowComponent.isReversedLayout());
        }
        switch (mediaRowComponent.getBrowseRowType()) {
            case SINGLE_ROW:
                return new GridLayoutManager(context, 1,
                        GridLayoutManager.HORIZONTAL,
                        mediaRowComponent.isReversedLayout());
            case DOUBLE_ROW:
                return new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL,
                        mediaRowComponent.isReversedLayout());
            // Two rows, paired with the featured decoration built above.
            case FEATURED_DOUBLE_ROW:
                return new FeaturedGridLayoutManager(context, 2,
                        GridLayoutManager.HORIZONTAL,
                        mediaRowComponent.isReversedLayout());
            case GRID:
                // The span count equals the items per screen, for example 3 for TYPE_TRIPLE, so it
                // matches the decoration's column count.
                int spansSize = RowItemAdapter
                        .getItemsPerScreen(mediaRowComponent.getColumnType());
                return new GridLayoutManager(context, spansSize,
                        GridLayoutManager.VERTICAL,
                        mediaRowComponent.isReversedLayout());
            default:
                return new GridLayoutManager(context, 1,
                        GridLayoutManager.HORIZONTAL,
                        mediaRowComponent.isReversedLayout());
        }
    }
}
