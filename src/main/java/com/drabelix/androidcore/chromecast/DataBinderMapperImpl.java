package com.drabelix.androidcore.chromecast;

/**
 * This module has no data-bound layouts either, so it binds nothing and knows only BR._all, as the
 * adapters module's mapper does.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
