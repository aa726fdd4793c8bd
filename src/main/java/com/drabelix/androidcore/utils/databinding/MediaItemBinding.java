/*
 * Holds the views of the media_item layout as final fields, plus the bound MediaItemViewModel, and
 * leaves setViewModel to a subclass that does the binding work. The static inflate overloads build
 * a fresh media_item view tree through ViewDataBinding.inflateInternal. The bind overloads wrap a
 * view tree that has already been inflated. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() on to its deprecated counterpart, so only those
 * counterparts do any work.
 */
package com.drabelix.androidcore.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.drabelix.androidcore.utils.R;
import com.drabelix.androidcore.utils.browse.MediaItemViewModel;

public abstract class MediaItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView extraInfo;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton restartFab;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final RelativeLayout smart;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleSection;

  /**
   * Only getViewModel reads this field here; a subclass has to assign it inside setViewModel.
   */
  @Bindable
  protected MediaItemViewModel viewModel;

  /**
   * _localFieldCount is handed to ViewDataBinding as the number of observable objects the subclass
   * will watch; the nine views follow in the order of the fields they fill.
   */
  protected MediaItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView extraInfo, FloatingActionButton fab, FloatingActionButton restartFab, SeekBar seekBar,
      RelativeLayout smart, TextView subtitle, ImageView thumbnail, TextView title,
      LinearLayout titleSection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.extraInfo = extraInfo;
    this.fab = fab;
    this.restartFab = restartFab;
    this.seekBar = seekBar;
    this.smart = smart;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.title = title;
    this.titleSection = titleSection;
  }

  @Nullable
  public MediaItemViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable MediaItemViewModel viewModel);

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given and nothing is attached, so the caller must add the returned root view to
    // a container itself.
    return ViewDataBinding.<MediaItemBinding>inflateInternal(inflater, R.layout.media_item, null, false, bindingComponent);
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With a non-null root and attachToRoot true, the inflated tree is added to root as it is
    // built.
    return ViewDataBinding.<MediaItemBinding>inflateInternal(inflater, R.layout.media_item, root, attachToRoot, bindingComponent);
  }

  public static MediaItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be the root of a media_item layout, because the layout id is passed to
    // ViewDataBinding.bind alongside it; the result is cast to this type.
    return (MediaItemBinding)bind(bindingComponent, view, R.layout.media_item);
  }
}
