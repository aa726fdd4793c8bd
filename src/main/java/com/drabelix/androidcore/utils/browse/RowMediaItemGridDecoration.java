/*
 * Adds spacing between tiles laid out column by column in a fixed number of rows. Each item's
 * adapter position is mapped to a row and a column. Spacing goes below every row except the last
 * and before every column except the first. The side of that column spacing follows layout
 * direction and reversal.
 */
package com.drabelix.androidcore.utils.browse;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@Deprecated
public class RowMediaItemGridDecoration extends RecyclerView.ItemDecoration {

    private final boolean isFeatured;
    private final int rows;
    private final int columns;
    private final int spacing;
    private final boolean isReversedLayout;

    public RowMediaItemGridDecoration(final boolean isFeatured, final int rows, final int columns, int spacing, boolean isReversedLayout) {
        this.isFeatured = isFeatured;
        this.rows = rows;
        this.columns = columns;
        this.spacing = spacing;
        this.isReversedLayout = isReversedLayout;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column;
        int row;

        // account for featured item
        if (isFeatured) {
            // The featured first item is given the last row, so it gets no bottom spacing, and
            // column 0.
            if (position == 0) {
                row = rows - 1;
                column = 0;
            } else {
                // With 2 rows, position 3 gives row 0 and column 2 + 1 = 3.
                row = (position - 1) % rows;
                column = rows + (position - 1) / rows;
            }
        } else {
            row = position % rows;
            column = position / rows;
        }

        // judge offsets
        outRect.top = 0;
        outRect.bottom = row < rows - 1 ? spacing : 0;

        int layoutDirection = parent.getLayoutDirection();

        // Spacing goes on the left unless exactly one of RTL direction and reversed layout holds.
        if (!(layoutDirection == View.LAYOUT_DIRECTION_RTL ^ isReversedLayout)) {
            //noinspection SuspiciousNameCombination
            outRect.left = column > 0 ? spacing : 0;
            outRect.right = 0;
        } else {
            //noinspection SuspiciousNameCombination
            outRect.right = column > 0 ? spacing : 0;
            outRect.left = 0;
        }
    }
}
