/*
 * Holds typed references to the views of the activity_web_view layout plus a bindable WebViewModel
 * slot. It also offers static inflate and bind entry points that return an instance of this type.
 * The shorter overloads pass DataBindingUtil's default component to their component-taking forms.
 * Both inflate routes end in inflateInternal with R.layout.activity_web_view, and binding an
 * existing view goes through bind with that same layout id. The subclass supplies setViewModel and
 * the rebinding logic, while this class only stores the views and the model.
 */
package com.drabelix.tvbridge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drabelix.smartexoplayer.ui.SmartExoPlayerView;
import com.drabelix.tvbridge.R;
import com.drabelix.tvbridge.webview.client.BridgeWebView;
import com.drabelix.tvbridge.webview.viewmodel.WebViewModel;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
  @NonNull
  public final View blackCurtain;

  @NonNull
  public final Button buttonGo;

  @NonNull
  public final SmartExoPlayerView exoplayerView;

  @NonNull
  public final EditText url;

  @NonNull
  public final LinearLayout urlSetter;

  @NonNull
  public final BridgeWebView webview;

  /**
   * The subclass writes this in setViewModel, and getViewModel returns it as is, so it stays null
   * until a model is set.
   */
  @Bindable
  protected WebViewModel viewModel;

  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View blackCurtain, Button buttonGo, SmartExoPlayerView exoplayerView, EditText url,
      LinearLayout urlSetter, BridgeWebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blackCurtain = blackCurtain;
    this.buttonGo = buttonGo;
    this.exoplayerView = exoplayerView;
    this.url = url;
    this.urlSetter = urlSetter;
    this.webview = webview;
  }

  public abstract void setViewModel(@Nullable WebViewModel viewModel);

  @Nullable
  public WebViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root gives a detached view tree, and attachToRoot only matters when a root is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWebViewBinding>inflateInternal(inflater, R.layout.activity_web_view, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag produce a view tree the caller must add to a hierarchy
    // itself.
    return ViewDataBinding.<ActivityWebViewBinding>inflateInternal(inflater, R.layout.activity_web_view, null, false, component);
  }

  public static ActivityWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should come from activity_web_view, because the lookup is keyed on that layout id
    // and the result is cast to this type.
    return (ActivityWebViewBinding)bind(component, view, R.layout.activity_web_view);
  }
}
