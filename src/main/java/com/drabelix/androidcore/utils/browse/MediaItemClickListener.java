/*
 * Callback for media cell clicks; eventCode names the control that fired.
 */
package com.drabelix.androidcore.utils.browse;

import android.view.View;

@Deprecated
public interface MediaItemClickListener
{
	void onMediaItemClick(View view, MediaItem mediaItem, int eventCode);
}
