/*
 * Fixed set of row layout kinds that a BrowseModel or MediaRowComponent can name.
 */
package com.drabelix.androidcore.utils.browse;

import java.io.Serializable;

@Deprecated
public enum BrowseRowType
        implements Serializable
{
	SINGLE_ROW,
	DOUBLE_ROW,
	FEATURED_DOUBLE_ROW,
	THEMATIC_HEADER,
	GRID,
	FEATURED_SLIDER
}
