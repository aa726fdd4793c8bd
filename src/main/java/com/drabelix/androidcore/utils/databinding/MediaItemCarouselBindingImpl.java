/*
 * Binds one media carousel item view to a MediaItemViewModel. The constructor finds the views,
 * setViewModel observes the model in slot 0, and property-change callbacks set bits in
 * mDirtyFlags. After requestRebind, executeBindings takes and clears those bits under the lock,
 * then calls only the getters whose bits are set. It pushes their values into the two text views,
 * subtitle, seek bar, smart and thumbnail. Every update mask also includes bit 0 (a new model) and
 * bit 10 (invalidateAll), so either of those refreshes every view.
 */
package com.drabelix.androidcore.utils.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.drabelix.androidcore.utils.BR;
import com.drabelix.androidcore.utils.R;

public class MediaItemCarouselBindingImpl extends MediaItemCarouselBinding   {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only titleSection is looked up by id, at binding index 6; mapBindings fills the other
        // indexes, 0 to 5, from the layout itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleSection, 6);
    }
    // views
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView5;

    public MediaItemCarouselBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indexes 0 to 6, hold the root and every bound view; the private constructor
        // below casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MediaItemCarouselBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; the view model is the only one, at slot 0
        // in updateRegistration and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.SeekBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.mboundView2 = (android.widget.TextView) bindings[2];
        // Once mapBindings has located the views their layout tags are no longer needed, so each
        // bound view's tag is cleared.
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.seekBar.setTag(null);
        this.smart.setTag(null);
        this.subtitle.setTag(null);
        this.thumbnail.setTag(null);
        // Stores this binding on the root under the library's dataBinding id, which is how the
        // binding is later found from its root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Replaces the all-ones initial flag value with bit 10 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than ORed, because bit 10 is in every mask that
                // executeBindings tests, so any finer bits already pending would add nothing.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id leaves the binding unchanged and
        // returns false.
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
        // Observes the new model in slot 0 and drops any earlier registration there, so later
        // changes on a replaced model no longer reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0 is part of every mask, so a new model, including null, refreshes all bound
            // views.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that its viewModel variable has changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field; a change reported from any other slot returns false
        // and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.drabelix.androidcore.utils.browse.MediaItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.drabelix.androidcore.utils.browse.MediaItemViewModel viewModel, int fieldId) {
        // Each known property id sets its own bit, and BR._all sets bit 0, which refreshes every
        // view just as a new model does. Returning true asks the base class for a rebind; an
        // unrecognised id returns false.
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
        else if (fieldId == BR.thumbUrl) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.subtitle) {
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
        else if (fieldId == BR.extraInfo) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        int viewModelViewVisibility = 0;
        android.view.View.OnClickListener viewModelItemClick = null;
        java.lang.String viewModelExtraInfo = null;
        android.graphics.drawable.Drawable viewModelProgressDrawable = null;
        com.drabelix.androidcore.utils.browse.MediaItemViewModel viewModel = mViewModel;
        java.lang.String viewModelSubtitle = null;
        int viewModelSeekbarVisibility = 0;
        int viewModelSeekbarProgress = 0;
        java.lang.String viewModelThumbUrl = null;

        // 0x7ff covers bits 0 to 10; if none is set, no getter is called.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Each mask is bit 0 plus bit 10 plus the property's own bit; 0x441 adds bit 6 for
            // progressDrawable.
            if ((dirtyFlags & 0x441L) != 0) {
                    // With a null model each local keeps its default, null for text, drawable and
                    // listener and 0 for ints, and those defaults are what the views receive.
                    if (viewModel != null) {
                        // read viewModel.progressDrawable
                        viewModelProgressDrawable = viewModel.getProgressDrawable();
                    }
            }
            if ((dirtyFlags & 0x403L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.viewVisibility
                        viewModelViewVisibility = viewModel.getViewVisibility();
                    }
            }
            if ((dirtyFlags & 0x501L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.seekbarVisibility
                        viewModelSeekbarVisibility = viewModel.getSeekbarVisibility();
                    }
            }
            if ((dirtyFlags & 0x411L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x601L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.extraInfo
                        viewModelExtraInfo = viewModel.getExtraInfo();
                    }
            }
            if ((dirtyFlags & 0x405L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.itemClick
                        viewModelItemClick = viewModel.getItemClick();
                    }
            }
            if ((dirtyFlags & 0x481L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.seekbarProgress
                        viewModelSeekbarProgress = viewModel.getSeekbarProgress();
                    }
            }
            if ((dirtyFlags & 0x421L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.subtitle
                        viewModelSubtitle = viewModel.getSubtitle();
                    }
            }
            if ((dirtyFlags & 0x409L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.thumbUrl
                        viewModelThumbUrl = viewModel.getThumbUrl();
                    }
            }
        }
        // For example, a title change alone sets 0x10. Since 0x10 & 0x411 is nonzero, mboundView2
        // gets the new title, while every other mask ANDs to 0 and those views are left as they
        // were.
        if ((dirtyFlags & 0x411L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelTitle);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelExtraInfo);
        }
        // The seek bar gets its drawable, then its progress, then its visibility, each only when
        // its own bit, bit 0 or bit 10 is set.
        if ((dirtyFlags & 0x441L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.setProgressDrawable(this.seekBar, viewModelProgressDrawable);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            this.seekBar.setProgress(viewModelSeekbarProgress);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.visibility(this.seekBar, viewModelSeekbarVisibility);
        }
        // smart takes both the view visibility and the click listener; a null model passes a null
        // listener here.
        if ((dirtyFlags & 0x403L) != 0) {
            com.drabelix.androidcore.utils.CustomBindingAdapter.visibility(this.smart, viewModelViewVisibility);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            this.smart.setOnClickListener(viewModelItemClick);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, viewModelSubtitle);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // The URL string, possibly null, is handed to CustomBindingAdapter.loadImage together
            // with the thumbnail view.
            com.drabelix.androidcore.utils.CustomBindingAdapter.loadImage(this.thumbnail, viewModelThumbUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.viewVisibility
        flag 2 (0x4L): viewModel.itemClick
        flag 3 (0x8L): viewModel.thumbUrl
        flag 4 (0x10L): viewModel.title
        flag 5 (0x20L): viewModel.subtitle
        flag 6 (0x40L): viewModel.progressDrawable
        flag 7 (0x80L): viewModel.seekbarProgress
        flag 8 (0x100L): viewModel.seekbarVisibility
        flag 9 (0x200L): viewModel.extraInfo
        flag 10 (0x400L): null
    flag mapping end*/
}
