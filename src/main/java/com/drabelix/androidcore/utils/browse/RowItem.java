package com.drabelix.androidcore.utils.browse;

// marker interface for the items shown by a row adapter
@Deprecated
public interface RowItem { }
