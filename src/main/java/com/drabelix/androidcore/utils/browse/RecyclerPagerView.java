/*
 * Turns a RecyclerView into a pager: every fling is replaced by one smoothScrollBy whose distance
 * comes from the edges of the visible items. Side spacing comes from the sideSpacing styled
 * attribute or from setSideSpacing. It is mirrored into equal left and right padding, and padding
 * is not clipped, so items can show inside it. The fling math combines that spacing with the
 * decoration width on the layout direction's side, and needs a GridLayoutManager set before the
 * first fling.
 */
package com.drabelix.androidcore.utils.browse;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabelix.androidcore.utils.R;

/**
 * A {@link RecyclerView} subclass which acts as a horizontal pager, scrolling by whole items on fling.
 *
 */
@Deprecated
public class RecyclerPagerView extends RecyclerView {
    /**
     * Pixels; setSideSpacing keeps it equal to the left and right padding.
     */
    private int sideSpacing;

    public RecyclerPagerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RecyclerPagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RecyclerPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private int getDecoratedSpacing(GridLayoutManager gridLayoutManager, View view) {
        // Reversed layouts take the right decoration width and others the left, matching the side
        // the spacing is measured from.
        return isRTL() ? gridLayoutManager.getRightDecorationWidth(view) : gridLayoutManager.getLeftDecorationWidth(view);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        // Without this, items scrolled into the side padding would be clipped away.
        setClipToPadding(false);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RecyclerPagerView, defStyleAttr, 0);
        // The attribute defaults to 0 px, which gives no side padding.
        int spacing = typedArray.getDimensionPixelSize(R.styleable.RecyclerPagerView_sideSpacing, 0);
        typedArray.recycle();
        setSideSpacing(spacing);
    }

    private boolean isRTL() {
        // Reverse layout stands in for RTL here; the cast fails unless the layout manager is a
        // LinearLayoutManager, such as the GridLayoutManager that fling needs.
        return ((LinearLayoutManager) getLayoutManager()).getReverseLayout();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {

        GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();

        // Width of the whole display, not of this view.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        int fullItemDistanceToMove = 0;
        int revertItemDistanceToMove = 0;

        int firstCompletelyVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        View firstCompletelyVisibleItemView = gridLayoutManager.findViewByPosition(firstCompletelyVisibleItemPosition);
        int lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        View lastCompletelyVisibleItemView = gridLayoutManager.findViewByPosition(lastCompletelyVisibleItemPosition);

        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        View lastVisibleItemView = gridLayoutManager.findViewByPosition(lastVisibleItemPosition);

        int lastVisibleItemPositionFully = gridLayoutManager.findLastVisibleItemPosition();
        View lastVisibleItemView2 = gridLayoutManager.findViewByPosition(lastVisibleItemPositionFully);

        // When items are fully visible, page from the edges of that range. Otherwise page from the
        // last partly visible item; with no item laid out (an empty row) there is nothing to page.
        if (firstCompletelyVisibleItemView != null && lastCompletelyVisibleItemView != null) {

            int fullLeft = firstCompletelyVisibleItemView.getLeft();
            int fullRight = lastCompletelyVisibleItemView.getRight();
            int fullItemOffsets = getDecoratedSpacing(gridLayoutManager, lastCompletelyVisibleItemView);

            // Example: with the last full item's right edge at 900, side spacing 40 and decoration
            // 16, this gives 900 - (40 - 16) = 876 px forward.
            fullItemDistanceToMove = fullRight - (getSideSpacing() - fullItemOffsets);
            // With a 1080 px screen, the first full item's left edge at 40, and the same spacing,
            // this gives 1080 - 40 - 24 = 1016 px back.
            revertItemDistanceToMove = screenWidth - fullLeft - (getSideSpacing() - fullItemOffsets);
        } else if (lastVisibleItemView != null) {
            int left;
            int right;
            if(isRTL()) {
                left = lastVisibleItemView.getRight();
                right = lastVisibleItemView2.getRight();
            } else {
                left = lastVisibleItemView2.getLeft();
                right = lastVisibleItemView.getRight();
            }
            int fullItemOffsets = getDecoratedSpacing(gridLayoutManager, lastVisibleItemView2);

            if(isRTL()) {
                fullItemDistanceToMove = left - (getSideSpacing() - fullItemOffsets);
            } else {
                fullItemDistanceToMove = left - getSideSpacing();
            }
            revertItemDistanceToMove = screenWidth - right - getSideSpacing();
            // When the item ends past the screen edge minus the spacing, the back distance becomes
            // that item's left edge instead.
            if(revertItemDistanceToMove < 0) {
                revertItemDistanceToMove = lastVisibleItemView2.getLeft();
            }
        }

        // Both distances stay 0 when no item view is found, so the scroll does nothing; zero
        // velocity counts as backward.
        if (velocityX > 0) {
            smoothScrollBy(fullItemDistanceToMove, 0);
        } else {
            smoothScrollBy(-revertItemDistanceToMove, 0);
        }
        // Returning true marks the fling as handled, so RecyclerView runs no fling of its own.
        return true;
    }

    public int getSideSpacing() {
        return sideSpacing;
    }

    public void setSideSpacing(int sideSpacing) {
        this.sideSpacing = sideSpacing;
        // Top and bottom padding are kept as they are.
        setPadding(sideSpacing, getPaddingTop(), sideSpacing, getPaddingBottom());
    }
}
