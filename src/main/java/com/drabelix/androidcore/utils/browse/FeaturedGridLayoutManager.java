/*
 * Gives position 0 the whole row or column, whatever the orientation.
 */
package com.drabelix.androidcore.utils.browse;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager whose first item, the featured one, spans all spans; the others take one
 * span each.
 */
@Deprecated
public class FeaturedGridLayoutManager
        extends GridLayoutManager
{
	public FeaturedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
	{
		super(context, spanCount, orientation, reverseLayout);
		setSpanSizeLookup(new SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// getSpanCount is read on each call, so a later setSpanCount is respected. With 3
				// spans, position 0 fills the first line and positions 1 to 3 share the next.
				return position == 0 ? getSpanCount() : 1;
			}
		});
	}
}
