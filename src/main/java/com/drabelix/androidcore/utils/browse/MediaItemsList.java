/*
 * List of MediaItem built on RowItemsList, whose obtain returns a list that is already a
 * MediaItemsList unchanged, builds a new one from any other list, and gives an empty one for null.
 */
package com.drabelix.androidcore.utils.browse;

import java.util.Collection;
import java.util.List;

@Deprecated
public class MediaItemsList
	extends RowItemsList<MediaItem>
{
	public MediaItemsList()
	{
	}

	public MediaItemsList(final Collection<MediaItem> collection)
	{
		super(collection);
	}

	public static MediaItemsList obtain(final List<MediaItem> list)
	{
		if (list instanceof MediaItemsList)
		{
			return ((MediaItemsList) list);
		}
		else if (list != null)
		{
			return new MediaItemsList(list);
		}
		else
		{
			return new MediaItemsList();
		}
	}
}
