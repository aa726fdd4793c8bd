/*
 * A mutable holder of two nullable strings; both start null, and default Java serialization writes
 * them as they are.
 */
package com.drabelix.androidcore.utils.browse;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Header of a THEMATIC_HEADER browse row: a title over an image. Held by BrowseModel.
 */
@Deprecated
public class ThematicHeader
        implements Serializable
{
	@Nullable
	private String title;
	@Nullable
	private String imageUrl;

	@Nullable
	public String getTitle()
	{
		return title;
	}

	@Nullable
	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setTitle(@Nullable String title)
	{
		this.title = title;
	}

	public void setImageUrl(@Nullable String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
}
