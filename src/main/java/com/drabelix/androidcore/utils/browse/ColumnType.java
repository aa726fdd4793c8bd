/*
 * Two column-count choices, double or triple, that a MediaRowComponent carries.
 */
package com.drabelix.androidcore.utils.browse;

@Deprecated
public enum ColumnType
{
	TYPE_DOUBLE,
	TYPE_TRIPLE;
}
