/*
 * Data-binding view model that turns one MediaItem into the values a row cell layout binds: texts,
 * visibilities, sizes, colors, click handlers and a seekbar drawable. The color palette is fetched
 * from TemplateColors once, in the constructor. Each getter handles a null item by returning an
 * empty or hidden value, and sizes and the line limit fall back to resource dimensions or 2 when
 * the item leaves them at 0. All three click handlers report to one MediaItemClickListener, told
 * apart by event code.
 */
package com.drabelix.androidcore.utils.browse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.Bindable;

import com.drabelix.androidcore.utils.ColorHelper;
import com.drabelix.androidcore.utils.R;
import com.drabelix.androidcore.utils.SeekBarDrawer;
import com.drabelix.androidcore.utils.styling.ColorPalette;
import com.drabelix.androidcore.utils.styling.TemplateColors;

@Deprecated
public class MediaItemViewModel
        extends RowItemViewModel
{

	/**
	 * Event codes sent to the listener; a plain item click sends 0, so these must stay distinct
	 * from 0 and from each other.
	 */
	public static final int EVENT_CLICK_FAB_PLAY = 10;
	public static final int EVENT_CLICK_FAB_REPLAY = 20;
	private MediaItem mediaItem;
	private MediaItemClickListener itemClickListener;
	private float itemHeight;
	private float itemWidth;
	private ColorPalette colorPalette;

	private Context context;

	public MediaItemViewModel(final MediaItem mediaItem, final Context context, final MediaItemClickListener itemClickListener,
	                          final float itemWidth, final float itemHeight)
	{
		this.mediaItem = mediaItem;
		this.itemClickListener = itemClickListener;
		this.itemHeight = itemHeight;
		this.itemWidth = itemWidth;
		this.colorPalette = TemplateColors.getInstance().getColorPalette();
		this.context = context;
	}

	@Bindable
	public String getExtraInfo()
	{
		if (this.mediaItem == null) return "";
		return this.mediaItem.getExtraInfo();
	}

	@Bindable
	public int getExtraInfoVisibility()
	{
		if (this.mediaItem == null) return View.GONE;
		if (TextUtils.isEmpty(this.mediaItem.getExtraInfo())) return View.GONE;
		return View.VISIBLE;
	}

	@Bindable
	public int getFabColor()
	{
		return this.colorPalette.getAccent();
	}

	@Bindable
	public View.OnClickListener getFabPlayClick()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Passes mediaItem as it stands, which may be null for an empty cell;
				// itemClickListener has to be non-null here.
				itemClickListener.onMediaItemClick(v, mediaItem, EVENT_CLICK_FAB_PLAY);
			}
		};
	}

	@Bindable
	public View.OnClickListener getFabReplayClick()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				itemClickListener.onMediaItemClick(v, mediaItem, EVENT_CLICK_FAB_REPLAY);
			}
		};
	}

	@Bindable
	public int getFabsVisibility()
	{
		return mediaItem != null && mediaItem.isShowFabOverlay() ? View.VISIBLE : View.GONE;
	}

	@Bindable
	public View.OnClickListener getItemClick()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// event code 0: plain click on the item
				itemClickListener.onMediaItemClick(v, mediaItem, 0);
			}
		};
	}

	@Bindable
	public float getItemHeight()
	{
		return this.itemHeight;
	}

	@Bindable
	public float getItemWidth()
	{
		return this.itemWidth;
	}

	@Bindable
	public Drawable getProgressDrawable()
	{
		// The accent int is turned into a color string because SeekBarDrawer takes string colors;
		// the second color is fixed white.
		final String accentColor = ColorHelper.colorToString(this.colorPalette.getAccent());
		return SeekBarDrawer.getSeekbarDrawable(this.context, accentColor, "#FFFFFF");
	}

	@Bindable
	public int getSeekbarProgress()
	{
		if (this.mediaItem == null) return 0;
		if (this.mediaItem.getDurationInSeconds() == 0) return 0;
		// Progress is scaled to thousandths of the duration, e.g. 90 s of 360 s gives 90*1000/360
		// = 250; the zero check above prevents division by zero, and progress must stay at or
		// below 2,147,483 seconds for the product to fit in an int.
		return this.mediaItem.getProgressInSeconds() * 1000 / this.mediaItem.getDurationInSeconds();
	}

	@Bindable
	public int getSeekbarVisibility()
	{
		// Same INVISIBLE state MediaItem returns for zero progress, so a null item still keeps the
		// bar's space.
		if (this.mediaItem == null) return View.INVISIBLE;
		return this.mediaItem.getSeekbarVisibility();
	}

	@Bindable
	public int getSubTitleColor()
	{
		// Same secondary text color as the title, passed through TemplateColors.mediumOpacity.
		return TemplateColors.mediumOpacity(this.colorPalette.getTextSecondary());
	}

	@Bindable
	public String getSubtitle()
	{
		if (this.mediaItem == null) return "";
		return this.mediaItem.getSubtitle();
	}

	@Bindable
	public float getSubtitleSize()
	{
		// A stored size of 0 or less means unset; the fallback dimension resource comes back from
		// getDimension in pixels.
		if (this.mediaItem != null && this.mediaItem.getSubtitleSize() > 0)
		{
			return this.mediaItem.getSubtitleSize();
		}
		else
		{
			return this.context.getResources().getDimension(R.dimen.android_core_item_subtitle_text_size);
		}
	}

	@Bindable
	public int getSubtitleVisibility()
	{
		if (this.mediaItem == null) return View.GONE;
		if (TextUtils.isEmpty(this.mediaItem.getSubtitle())) return View.GONE;
		return View.VISIBLE;
	}

	@Bindable
	public String getThumbUrl()
	{
		if (this.mediaItem == null) return "";
		return this.mediaItem.getImageUrl();
	}

	@Bindable
	public String getTitle()
	{
		if (this.mediaItem == null) return "";
		return this.mediaItem.getTitle();
	}

	@Bindable
	public int getTitleColor()
	{
		return this.colorPalette.getTextSecondary();
	}

	@Bindable
	public int getTitleMaxLines()
	{
		if (this.mediaItem != null && this.mediaItem.getTitleMaxLines() > 0)
		{
			return this.mediaItem.getTitleMaxLines();
		}
		else
		{
			// Default line limit when the item sets none, e.g. titleMaxLines 0 gives 2.
			return 2;
		}
	}

	@Bindable
	public float getTitleSize()
	{
		if (this.mediaItem != null && this.mediaItem.getTitleSize() > 0)
		{
			return this.mediaItem.getTitleSize();
		}
		else
		{
			return this.context.getResources().getDimension(R.dimen.android_core_item_title_text_size);
		}
	}

	@Bindable
	public int getViewVisibility()
	{
		// INVISIBLE keeps an empty cell's space in the row instead of collapsing it.
		return this.mediaItem == null ? View.INVISIBLE : View.VISIBLE;
	}
}
