/*
 * Callback carrying a BrowseModel and its total item count when more items are wanted.
 */
package com.drabelix.androidcore.utils.browse;

@Deprecated
public interface OnLoadMoreListener
{
	void onLoadMore(final BrowseModel browseModel, final int totalItemsCount);
}
