/*
 * Maps the layout's views into the base binding and tracks which parts of the WebViewModel changed
 * in a bit mask of dirty flags. executeBindings applies only those changes. setViewModel and
 * property-change callbacks set bits under this object's lock and request a rebind, and
 * executeBindings takes and clears the mask, reads urlSetterVisibility and, on a full
 * invalidation, wires the Go button. Clicks on that button arrive through the callback listener
 * with source id 1 and go to the current model's onClickGo.
 */
package com.drabelix.tvbridge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drabelix.tvbridge.BR;
import com.drabelix.tvbridge.R;

public class ActivityWebViewBindingImpl extends ActivityWebViewBinding implements com.drabelix.tvbridge.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expressions get fixed slots 3 to 6 in the array
        // mapBindings fills, while slots 0 to 2 hold the root, urlSetter and buttonGo.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.exoplayer_view, 3);
        sViewsWithIds.put(R.id.black_curtain, 4);
        sViewsWithIds.put(R.id.url, 5);
        sViewsWithIds.put(R.id.webview, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the total slot count, matching indices 0 to 6 read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityWebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, namely the view model registered at local
        // field id 0 in setViewModel.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[4]
            , (android.widget.Button) bindings[2]
            , (com.drabelix.smartexoplayer.ui.SmartExoPlayerView) bindings[3]
            , (android.widget.EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (com.drabelix.tvbridge.webview.client.BridgeWebView) bindings[6]
            );
        // Tags are cleared on the views that were located by tag during mapping, once their
        // references are held.
        this.buttonGo.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.urlSetter.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // listeners
        mCallback1 = new com.drabelix.tvbridge.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, and every mask test in executeBindings includes it,
                // so both the click listener and the visibility get applied.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.drabelix.tvbridge.webview.viewmodel.WebViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.drabelix.tvbridge.webview.viewmodel.WebViewModel ViewModel) {
        // Registering at local field 0 makes property changes of the new model reach onFieldChange
        // in place of the old model's.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 marks the model reference itself as changed, which triggers a fresh read of
            // urlSetterVisibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.drabelix.tvbridge.webview.viewmodel.WebViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true only for property ids this layout uses, which tells the caller a rebind is
     * needed, and any other id is ignored.
     */
    private boolean onChangeViewModel(com.drabelix.tvbridge.webview.viewmodel.WebViewModel ViewModel, int fieldId) {
        // whole view model changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // urlSetterVisibility changed
        else if (fieldId == BR.urlSetterVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the mask under the lock keeps a change flagged during binding
            // for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        // With no model this stays 0, which is View.VISIBLE, so the URL setter is shown.
        int viewModelUrlSetterVisibility = 0;
        com.drabelix.tvbridge.webview.viewmodel.WebViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.urlSetterVisibility
                    viewModelUrlSetterVisibility = viewModel.getUrlSetterVisibility();
                }
        }
        // Only the full-rebind bit attaches the listener, so it is set after construction or
        // invalidateAll and not on each model change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.buttonGo.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, a mask of 0x2 after urlSetterVisibility changed reads the fresh value
            // and applies it here.
            this.urlSetter.setVisibility(viewModelUrlSetterVisibility);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.drabelix.tvbridge.webview.viewmodel.WebViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onClickGo();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.urlSetterVisibility
    flag mapping end*/
}
