/*
 * Mutable holder for one browse row: an id, an optional header title, its list of media items, an
 * optional row type and an optional thematic header, all set and read through plain accessors with
 * no checks or defaults.
 */
package com.drabelix.androidcore.utils.browse;

import androidx.annotation.Nullable;

@Deprecated
public class BrowseModel
{
	@Nullable
	private String headerTitle;
	private String id;

	/**
	 * Not marked nullable, yet nothing sets it at construction, so it stays null until
	 * setMediaItemList is called.
	 */
	private MediaItemsList mediaItemList;

	@Nullable
	private BrowseRowType rowType;
	@Nullable
	private ThematicHeader thematicHeader;

	@Nullable
	public String getHeaderTitle()
	{
		return headerTitle;
	}

	public String getId()
	{
		return id;
	}

	public MediaItemsList getMediaItemList()
	{
		return mediaItemList;
	}

	@Nullable
	public BrowseRowType getRowType()
	{
		return rowType;
	}

	@Nullable
	public ThematicHeader getThematicHeader()
	{
		return thematicHeader;
	}

	public void setHeaderTitle(@Nullable String headerTitle)
	{
		this.headerTitle = headerTitle;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setMediaItemList(MediaItemsList mediaItemList)
	{
		this.mediaItemList = mediaItemList;
	}

	public void setRowType(@Nullable BrowseRowType rowType)
	{
		this.rowType = rowType;
	}

	public void setThematicHeader(@Nullable ThematicHeader thematicHeader)
	{
		this.thematicHeader = thematicHeader;
	}
}
