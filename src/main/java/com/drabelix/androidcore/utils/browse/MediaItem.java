/*
 * Serializable, mutable record of one media entry: identity, image and stream URLs, texts with
 * optional sizes and a title line limit, duration and playback progress in seconds, and a flag for
 * the play/replay overlay. MediaItemViewModel reads it to fill a row cell, and its only logic is
 * deriving the seekbar visibility from progress.
 */
package com.drabelix.androidcore.utils.browse;

import android.view.View;

import java.io.Serializable;

@Deprecated
public class MediaItem
        implements RowItem, Serializable
{
	private int durationInSeconds;
	private String extraInfo;
	private String id;
	private String imageUrl;
	private int progressInSeconds;
	private String releaseDate;
	/**
	 * Defaults to false, so the overlay buttons stay hidden until this is set.
	 */
	private boolean showFabOverlay = false;

	private String streamUrl;
	private String subtitle;
	/**
	 * The size fields and titleMaxLines stay 0 when unset; MediaItemViewModel treats any value of
	 * 0 or below as a request for its default.
	 */
	private int subtitleSize;
	private String title;
	private int titleMaxLines;
	private int titleSize;

	public int getDurationInSeconds()
	{
		return durationInSeconds;
	}

	public String getExtraInfo()
	{
		return extraInfo;
	}

	public String getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public int getProgressInSeconds()
	{
		return progressInSeconds;
	}

	public String getReleaseDate()
	{
		return releaseDate;
	}

	/**
	 * Visible only once some progress is recorded, e.g. progress 0 gives INVISIBLE and 1 gives
	 * VISIBLE; INVISIBLE keeps the bar's space in the layout, unlike GONE.
	 */
	public int getSeekbarVisibility()
	{
		return getProgressInSeconds() > 0 ? View.VISIBLE : View.INVISIBLE;
	}

	public String getStreamUrl()
	{
		return streamUrl;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public int getSubtitleSize()
	{
		return subtitleSize;
	}

	public String getTitle()
	{
		return title;
	}

	public int getTitleMaxLines()
	{
		return titleMaxLines;
	}

	public int getTitleSize()
	{
		return titleSize;
	}

	public boolean isShowFabOverlay()
	{
		return showFabOverlay;
	}

	public void setDurationInSeconds(int durationInSeconds)
	{
		this.durationInSeconds = durationInSeconds;
	}

	public void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setProgressInSeconds(int progressInSeconds)
	{
		this.progressInSeconds = progressInSeconds;
	}

	public void setReleaseDate(String releaseDate)
	{
		this.releaseDate = releaseDate;
	}

	public void setShowFabOverlay(boolean showFabOverlay)
	{
		this.showFabOverlay = showFabOverlay;
	}

	public void setStreamUrl(String streamUrl)
	{
		this.streamUrl = streamUrl;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setSubtitleSize(int subtitleSize)
	{
		this.subtitleSize = subtitleSize;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setTitleMaxLines(int titleMaxLines)
	{
		this.titleMaxLines = titleMaxLines;
	}

	public void setTitleSize(int titleSize)
	{
		this.titleSize = titleSize;
	}
}
