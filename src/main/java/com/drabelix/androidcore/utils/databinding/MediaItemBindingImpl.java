package com.drabelix.androidcore.utils.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drabelix.androidcore.utils.BR;
import com.drabelix.androidcore.utils.R;

public class MediaItemBindingImpl extends MediaItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts.
        sIncludes = null;
        // Maps the titleSection view id to binding slot 9 so that view can be found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleSection, 9);
    }
    @NonNull
    private final LinearLayoutHolder unused = null;
}
