/*
 * Abstract base of the carousel item binding: it keeps direct references to the layout's views
 * that have ids, plus the view model, and offers static inflate and bind entry points. The
 * concrete binding class supplies setViewModel. Every entry point ends in ViewDataBinding's
 * inflateInternal or bind, which ask the registered mappers for the concrete class.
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

import com.drabelix.androidcore.utils.R;
import com.drabelix.androidcore.utils.browse.MediaItemViewModel;

/**
 * Holds the views of R.layout.media_item_carousel that have ids, plus the bound view model.
 */
public abstract class MediaItemCarouselBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final RelativeLayout smart;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final LinearLayout titleSection;

  /**
   * Starts null; getViewModel returns whatever a subclass has stored here.
   */
  @Bindable
  protected MediaItemViewModel mViewModel;

  /**
   * The count is passed straight on to ViewDataBinding, which uses it to size its listener slots
   * for observable fields.
   */
  protected MediaItemCarouselBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SeekBar seekBar, RelativeLayout smart, TextView subtitle, ImageView thumbnail,
      LinearLayout titleSection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
    this.smart = smart;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.titleSection = titleSection;
  }

  @Nullable
  public MediaItemViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable MediaItemViewModel viewModel);

  @NonNull
  public static MediaItemCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is DataBindingUtil's static one, and it is null unless the app has set
    // it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaItemCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflated with no parent, so the root is not attached and its layout_ attributes are not
    // applied against any parent.
    return ViewDataBinding.<MediaItemCarouselBinding>inflateInternal(inflater, R.layout.media_item_carousel, null, false, bindingComponent);
  }

  @NonNull
  public static MediaItemCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MediaItemCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<MediaItemCarouselBinding>inflateInternal(inflater, R.layout.media_item_carousel, root, attachToRoot, bindingComponent);
  }

  public static MediaItemCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MediaItemCarouselBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast holds because this module's mapper returns a MediaItemCarouselBindingImpl for this
    // layout, and it throws IllegalArgumentException when the root tag is not
    // layout/media_item_carousel_0.
    return (MediaItemCarouselBinding)bind(bindingComponent, view, R.layout.media_item_carousel);
  }
}
