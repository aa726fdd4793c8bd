/*
 * Scroll callback reporting a row's first visible item, visible count and total.
 */
package com.drabelix.androidcore.utils.browse;

@Deprecated
public interface OnScrollEventListener
{
	void onScrollEvent(BrowseModel browseModel, int firstVisibleRowItem, int visibleRowItemCount, int totalItems);
}
