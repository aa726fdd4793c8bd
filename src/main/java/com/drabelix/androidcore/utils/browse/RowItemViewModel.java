package com.drabelix.androidcore.utils.browse;

import androidx.databinding.BaseObservable;

/**
 * This just serves as a marker base class to allow multiple types of tiles within the same
 * row.
 */
@Deprecated
public abstract class RowItemViewModel extends BaseObservable {
}
