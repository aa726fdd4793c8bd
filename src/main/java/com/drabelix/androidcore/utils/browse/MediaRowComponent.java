/*
 * Immutable layout settings for one media row: row type, column type, total side padding, item
 * spacing, and reversed and featured flags. Instances come only from MediaRowComponentBuilder,
 * whose fluent setters each return the builder so calls chain before build. Settings never set
 * keep Java defaults: null enums, 0 sizes and false flags.
 */
package com.drabelix.androidcore.utils.browse;

@Deprecated
public class MediaRowComponent
{
	private final BrowseRowType browseRowType;
	private final ColumnType columnType;
	private final int totalSidePadding;
	private final int itemSpacing;
	private final boolean isReversedLayout;
	private final boolean isFeatured;

	/**
	 * Private, so build is the only way in; all values are copied into final fields here, so later
	 * builder changes leave a built instance untouched.
	 */
	private MediaRowComponent(MediaRowComponentBuilder builder)
	{
		columnType = builder.columnType;
		totalSidePadding = builder.totalSidePadding;
		itemSpacing = builder.itemSpacing;
		isReversedLayout = builder.isReversedLayout;
		isFeatured = builder.isFeatured;
		browseRowType = builder.browseRowType;
	}

	public BrowseRowType getBrowseRowType()
	{
		return browseRowType;
	}

	public ColumnType getColumnType()
	{
		return columnType;
	}

	public int getItemSpacing()
	{
		return itemSpacing;
	}

	public int getTotalSidePadding()
	{
		return totalSidePadding;
	}

	public boolean isFeatured()
	{
		return isFeatured;
	}

	public boolean isReversedLayout()
	{
		return isReversedLayout;
	}

	public static class MediaRowComponentBuilder
	{
		private BrowseRowType browseRowType;
		private ColumnType columnType;
		private boolean isFeatured;
		private boolean isReversedLayout;
		private int itemSpacing;
		private int totalSidePadding;

		public MediaRowComponentBuilder browseRowType(BrowseRowType browseRowType)
		{
			this.browseRowType = browseRowType;
			return this;
		}

		/**
		 * Can be called repeatedly; each call makes a new instance from the builder's values at
		 * that moment.
		 */
		public MediaRowComponent build()
		{
			return new MediaRowComponent(this);
		}

		public MediaRowComponentBuilder columnType(ColumnType columnType)
		{
			this.columnType = columnType;
			return this;
		}

		public MediaRowComponentBuilder isFeatured(boolean isFeatured)
		{
			this.isFeatured = isFeatured;
			return this;
		}

		public MediaRowComponentBuilder isReversedLayout(boolean isReversedLayout)
		{
			this.isReversedLayout = isReversedLayout;
			return this;
		}

		public MediaRowComponentBuilder itemSpacing(int itemSpacing)
		{
			this.itemSpacing = itemSpacing;
			return this;
		}

		public MediaRowComponentBuilder totalSidePadding(int totalSidePadding)
		{
			this.totalSidePadding = totalSidePadding;
			return this;
		}
	}

}
