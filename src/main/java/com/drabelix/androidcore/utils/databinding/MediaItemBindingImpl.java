/*
 * Binds a MediaItemViewModel's properties onto the media_item views and rewrites a view only when
 * the property behind it changes. setViewModel and onChangeViewModel record each change as a bit
 * in mDirtyFlags, under a lock on this binding, and then ask for a rebind. executeBindings later
 * takes and clears those bits in one step. Only for bits that were set does it read the model
 * getters and push the values into views, either directly or through CustomBindingAdapter and
 * TextViewBindingAdapter. Bit 0 (a new model, or an all-properties change) and bit 23
 * (invalidateAll) are part of every mask, so either one refreshes every view.
 */
package com.drabelix.androidcore.utils.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drabelix.androidcore.utils.BR;
import com.drabelix.androidcore.utils.R;

/**
 * Binds a MediaItemViewModel to the media_item views. Each observed property has its own dirty
 * bit, so a change to one property rewrites only the views that depend on it.
 */
public class MediaItemBindingImpl extends MediaItemBinding {

    /**
     * Stays null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // titleSection carries no expression, so mapBindings finds it by id rather than by tag and
        // puts it in slot 9, the last of the 10 slots.
        sViewsWithIds.put(R.id.titleSection, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    /**
     * mapBindings walks the root's view tree once and returns the views indexed by slot; the
     * private constructor then casts each slot to its field.
     */
    public MediaItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 view slots: the bound views 0 to 8 from the layout's tags, and titleSection by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MediaItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable field: local field 0 is the view model, case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (android.widget.SeekBar) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            );
        // mapBindings has already used these tags to find the views, so clearing them leaves each
        // view's tag free for other code.
        this.extraInfo.setTag(null);
        this.fab.setTag(null);
        // Slot 3 has no field in the base class; this binding keeps it only so that fabsVisibility
        // can be applied to it.
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.restartFab.setTag(null);
        this.seekBar.setTag(null);
        this.smart.setTag(null);
        this.subtitle.setTag(null);
        this.thumbnail.setTag(null);
        this.title.setTag(null);
        // Tagging the root with this binding lets a later lookup on the same root view return this
        // instance instead of building a second one.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks everything dirty and schedules the first pass, so the views get values before any
        // model property changes.
        invalidateAll();
    }

    /**
     * Sets only bit 23, which nothing else sets. Because every mask in executeBindings contains
     * 0x800000, the next pass reads and applies all properties; for example, 0x800000 & 0x802001
     * is nonzero, so the title text is rewritten.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800000L (flag 23) is part of every mask in executeBindings.
                mDirtyFlags = 0x800000L;
        }
        // Setting the flag alone does nothing; requestRebind is what gets executeBindings to run.
        requestRebind();
    }

    /**
     * Reads as true from any change until executeBindings has copied and cleared the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than BR.viewModel, which tells the caller that the layout has
     * no such variable. The cast throws if a non-model object is passed with that id.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.drabelix.androidcore.utils.browse.MediaItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.drabelix.androidcore.utils.browse.MediaItemViewModel ViewModel) {
        // Links local field 0 to the new model, so that its property notifications arrive in
        // onFieldChange as case 0 and the old model's no longer trigger rebinds.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0 is part of every mask, so a model swap, including a swap to null, re-reads and
            // re-applies every property.
            mDirtyFlags |= 0x1L;
        }
        // viewModel is @Bindable, so anything observing this binding is told that the variable
        // changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * A true return tells the base class that a rebind is needed; an unknown local field id
     * returns false and schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.drabelix.androidcore.utils.browse.MediaItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns one property id into one dirty bit. For example, BR.title sets 0x2000; in
     * executeBindings only the masks containing that bit (0x802001, twice) match, so only the
     * title text is read and set. BR._all sets bit 0 instead, which matches every mask.
     */
    private boolean onChangeViewModel(com.drabelix.androidcore.utils.browse.MediaItemViewModel viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.viewVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.itemClick) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.itemWidth) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.itemHeight) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.thumbUrl) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.progressDrawable) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.seekbarProgress) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.seekbarVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.fabsVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.fabPlayClick) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.fabReplayClick) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.fabColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.titleSize) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == BR.titleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.titleMaxLines) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == BR.subtitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == BR.subtitleSize) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == BR.subTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == BR.subtitleVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == BR.extraInfo) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == BR.extraInfoVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        // A property this layout does not use leaves the flags untouched and returns false, so no
        // pass is scheduled for it.
        return false;
    }

    /**
     * Runs in two phases: it reads the model getters for the dirty bits, then writes to the views
     * with the same masks, so a view is written only when its value was read in this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means that a change arriving mid-pass sets fresh
        // bits and causes another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once, so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        com.drabelix.androidcore.utils.browse.MediaItemViewModel viewModel = this.viewModel;
        // These defaults are what gets applied when the model is null: zero ints and floats, null
        // strings, null drawable and null click listeners, which removes any listener that was set
        // earlier.
        int viewModelViewVisibility = 0;
        android.view.View.OnClickListener viewModelItemClick = null;
        float viewModelItemWidth = 0f;
        float viewModelItemHeight = 0f;
        java.lang.String viewModelThumbUrl = null;
        android.graphics.drawable.Drawable viewModelProgressDrawable = null;
        int viewModelSeekbarProgress = 0;
        int viewModelSeekbarVisibility = 0;
        int viewModelFabsVisibility = 0;
        android.view.View.OnClickListener viewModelFabPlayClick = null;
        android.view.View.OnClickListener viewModelFabReplayClick = null;
        int viewModelFabColor = 0;
        java.lang.String viewModelTitle = null;
        float viewModelTitleSize = 0f;
        int viewModelTitleColor = 0;
        int viewModelTitleMaxLines = 0;
        java.lang.String viewModelSubtitle = null;
        float viewModelSubtitleSize = 0f;
        int viewModelSubTitleColor = 0;
        int viewModelSubtitleVisibility = 0;
        java.lang.String viewModelExtraInfo = null;
        int viewModelExtraInfoVisibility = 0;

        // 0xffffff spans flags 0 to 23, so the getter block runs only if at least one known flag
        // is set.
        if ((dirtyFlags & 0xffffffL) != 0) {

            // Each mask is bit 23 plus bit 0 plus the property's own bit; here 0x800003 = 0x800000
            // | 0x2 | 0x1.
            if ((dirtyFlags & 0x800003L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.viewVisibility
                        viewModelViewVisibility = viewModel.getViewVisibility();
                    }
            }
            if ((dirtyFlags & 0x800005L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.itemClick
                        viewModelItemClick = viewModel.getItemClick();
                    }
            }
            if ((dirtyFlags & 0x800009L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.itemWidth
                        viewModelItemWidth = viewModel.getItemWidth();
                    }
            }
            if ((dirtyFlags & 0x800011L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.itemHeight
                        viewModelItemHeight = viewModel.getItemHeight();
                    }
            }
            if ((dirtyFlags & 0x800021L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.thumbUrl
                        viewModelThumbUrl = viewModel.getThumbUrl();
                    }
            }
            if ((dirtyFlags & 0x800041L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressDrawable
                        viewModelProgressDrawable = viewModel.getProgressDrawable();
                    }
            }
            if ((dirtyFlags & 0x800081L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.seekbarProgress
                        viewModelSeekbarProgress = viewModel.getSeekbarProgress();
                    }
            }
            if ((dirtyFlags & 0x800101L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.seekbarVisibility
                        viewModelSeekbarVisibility = viewModel.getSeekbarVisibility();
                    }
            }
            if ((dirtyFlags & 0x800201L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.fabsVisibility
                        viewModelFabsVisibility = viewModel.getFabsVisibility();
                    }
            }
            if ((dirtyFlags & 0x800401L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.fabPlayClick
                        viewModelFabPlayClick = viewModel.getFabPlayClick();
                    }
            }
            if ((dirtyFlags & 0x800801L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.fabReplayClick
                        viewModelFabReplayClick = viewModel.getFabReplayClick();
                    }
            }
            // fabColor is read once and applied to both buttons below.
            if ((dirtyFlags & 0x801001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.fabColor
                        viewModelFabColor = viewModel.getFabColor();
                    }
            }
            if ((dirtyFlags & 0x802001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x804001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.titleSize
                        viewModelTitleSize = viewModel.getTitleSize();
                    }
            }
            if ((dirtyFlags & 0x808001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.titleColor
                        viewModelTitleColor = viewModel.getTitleColor();
                    }
            }
            if ((dirtyFlags & 0x810001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.titleMaxLines
                        viewModelTitleMaxLines = viewModel.getTitleMaxLines();
                    }
            }
            if ((dirtyFlags & 0x820001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.getSubtitle();
                    }
            }
            if ((dirtyFlags & 0x840001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitleSize
                        viewModelSubtitleSize = viewModel.getSubtitleSize();
                    }
            }
            if ((dirtyFlags & 0x880001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subTitleColor
                        viewModelSubTitleColor = viewModel.getSubTitleColor();
                    }
            }
            if ((dirtyFlags & 0x900001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitleVisibility
                        viewModelSubtitleVisibility = viewModel.getSubtitleVisibility();
                    }
            }
            if ((dirtyFlags & 0xa00001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.extraInfo
                        viewModelExtraInfo = viewModel.getExtraInfo();
                    }
            }
            if ((dirtyFlags & 0xc00001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.extraInfoVisibility
                        viewModelExtraInfoVisibility = viewModel.getExtraInfoVisibility();
                    }
            }
        }
        // viewVisibility, itemClick, itemWidth and itemHeight all go to the root layout smart,
        // each under its own bit, so a click-listener change does not also reapply the size.
        if ((dirtyFlags & 0x800003L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.visibility(this.smart, viewModelViewVisibility);
        }
        if ((dirtyFlags & 0x800005L) != 0) {
            this.smart.setOnClickListener(viewModelItemClick);
        }
        if ((dirtyFlags & 0x800009L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.setLayoutWidth(this.smart, viewModelItemWidth);
        }
        if ((dirtyFlags & 0x800011L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.setLayoutHeight(this.smart, viewModelItemHeight);
        }
        if ((dirtyFlags & 0x800021L) != 0) {
            // thumbUrl is passed on as is, and is null when there is no model.
            com.drabelix.androidcore.utils.CustomBindingAdapter.loadImage(this.thumbnail, viewModelThumbUrl);
        }
        if ((dirtyFlags & 0x800041L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.setProgressDrawable(this.seekBar, viewModelProgressDrawable);
        }
        if ((dirtyFlags & 0x800081L) != 0) {
            // ProgressBar.setProgress clamps the value into the bar's current range.
            this.seekBar.setProgress(viewModelSeekbarProgress);
        }
        if ((dirtyFlags & 0x800101L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.visibility(this.seekBar, viewModelSeekbarVisibility);
        }
        if ((dirtyFlags & 0x800201L) != 0) {
            // fabsVisibility goes to the slot 3 container, not to either button.
            com.drabelix.androidcore.utils.CustomBindingAdapter.visibility(this.mboundView3, viewModelFabsVisibility);
        }
        if ((dirtyFlags & 0x800401L) != 0) {
            this.fab.setOnClickListener(viewModelFabPlayClick);
        }
        if ((dirtyFlags & 0x800801L) != 0) {
            this.restartFab.setOnClickListener(viewModelFabReplayClick);
        }
        if ((dirtyFlags & 0x801001L) != 0) {
            // Both buttons get the same color value, set by the one fabColor bit 0x1000.
            com.drabelix.androidcore.utils.CustomBindingAdapter.setFabColor(this.fab, viewModelFabColor);
            com.drabelix.androidcore.utils.CustomBindingAdapter.setFabColor(this.restartFab, viewModelFabColor);
        }
        if ((dirtyFlags & 0x802001L) != 0) {
            // TextViewBindingAdapter.setText skips the call when the new text has the same
            // contents as the old.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
        if ((dirtyFlags & 0x804001L) != 0) {
            // TextViewBindingAdapter.setTextSize applies the float in pixels, not in sp.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.title, viewModelTitleSize);
        }
        if ((dirtyFlags & 0x808001L) != 0) {
            this.title.setTextColor(viewModelTitleColor);
        }
        if ((dirtyFlags & 0x810001L) != 0) {
            this.title.setMaxLines(viewModelTitleMaxLines);
        }
        if ((dirtyFlags & 0x820001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x840001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.subtitle, viewModelSubtitleSize);
        }
        if ((dirtyFlags & 0x880001L) != 0) {
            this.subtitle.setTextColor(viewModelSubTitleColor);
        }
        if ((dirtyFlags & 0x900001L) != 0) {
            // subtitleVisibility has its own bit 0x100000, apart from the subtitle text bit
            // 0x20000, so showing or hiding the subtitle does not reset its text.
            com.drabelix.androidcore.utils.CustomBindingAdapter.visibility(this.subtitle, viewModelSubtitleVisibility);
        }
        if ((dirtyFlags & 0xa00001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraInfo, viewModelExtraInfo);
        }
        if ((dirtyFlags & 0xc00001L) != 0) {
            // Bit 22 (0x400000) drives this, making 0xc00001 the last mask; it is distinct from
            // extraInfo's text mask 0xa00001.
            com.drabelix.androidcore.utils.CustomBindingAdapter.visibility(this.extraInfo, viewModelExtraInfoVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.viewVisibility
        flag 2 (0x4L): viewModel.itemClick
        flag 3 (0x8L): viewModel.itemWidth
        flag 4 (0x10L): viewModel.itemHeight
        flag 5 (0x20L): viewModel.thumbUrl
        flag 6 (0x40L): viewModel.progressDrawable
        flag 7 (0x80L): viewModel.seekbarProgress
        flag 8 (0x100L): viewModel.seekbarVisibility
        flag 9 (0x200L): viewModel.fabsVisibility
        flag 10 (0x400L): viewModel.fabPlayClick
        flag 11 (0x800L): viewModel.fabReplayClick
        flag 12 (0x1000L): viewModel.fabColor
        flag 13 (0x2000L): viewModel.title
        flag 14 (0x4000L): viewModel.titleSize
        flag 15 (0x8000L): viewModel.titleColor
        flag 16 (0x10000L): viewModel.titleMaxLines
        flag 17 (0x20000L): viewModel.subtitle
        flag 18 (0x40000L): viewModel.subtitleSize
        flag 19 (0x80000L): viewModel.subTitleColor
        flag 20 (0x100000L): viewModel.subtitleVisibility
        flag 21 (0x200000L): viewModel.extraInfo
        flag 22 (0x400000L): viewModel.extraInfoVisibility
        flag 23 (0x800000L): null
    flag mapping end*/
}
