/*
 * Maps this module's layout resource ids and root view tags to binding classes for the
 * data-binding runtime. getDataBinder first turns a layout id into a local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before it builds a binding.
 * getLayoutId maps the other way, from a tag to a layout id, and convertBrIdToString turns
 * property ids into names. All tables are static and are filled once, when their class is
 * initialised.
 */
package com.drabelix.androidcore.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drabelix.androidcore.utils.databinding.MediaItemBindingImpl;
import com.drabelix.androidcore.utils.databinding.MediaItemCarouselBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layouts (media_item, media_item_carousel) to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean that the layout is not one of this module's.
   */
  private static final int LAYOUT_MEDIAITEM = 1;

  private static final int LAYOUT_MEDIAITEMCAROUSEL = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media_item, LAYOUT_MEDIAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media_item_carousel, LAYOUT_MEDIAITEMCAROUSEL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.media_item gives 1, while a layout id from another module gives 0 and
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // When the layout id matches but the root has no tag, the method throws rather than
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MEDIAITEM: {
          // equals is called on the constant, so a tag that is not a String fails the match and
          // reaches the throw.
          if ("layout/media_item_0".equals(tag)) {
            return new MediaItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIAITEMCAROUSEL: {
          if ("layout/media_item_carousel_0".equals(tag)) {
            return new MediaItemCarouselBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_item_carousel is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not own the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Neither layout has a merge root, so there is never more than one root view to bind.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, which is never a valid resource id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids without an entry, such as 23, give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is this module's only dependency, so a merged mapper that adds this
    // one consults that mapper too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The JVM initialises a nested holder class only on first access, so a table that is never read
   * is never built.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(25);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "extraInfo");
      sKeys.put(2, "extraInfoVisibility");
      sKeys.put(3, "fabColor");
      sKeys.put(4, "fabPlayClick");
      sKeys.put(5, "fabReplayClick");
      sKeys.put(6, "fabsVisibility");
      sKeys.put(7, "itemClick");
      sKeys.put(8, "itemHeight");
      sKeys.put(9, "itemWidth");
      sKeys.put(10, "progressDrawable");
      sKeys.put(11, "seekbarProgress");
      sKeys.put(12, "seekbarVisibility");
      sKeys.put(13, "subTitleColor");
      sKeys.put(14, "subtitle");
      sKeys.put(15, "subtitleSize");
      sKeys.put(16, "subtitleVisibility");
      sKeys.put(17, "thumbUrl");
      sKeys.put(18, "title");
      sKeys.put(19, "titleColor");
      sKeys.put(20, "titleMaxLines");
      sKeys.put(21, "titleSize");
      sKeys.put(22, "totalCount");
      sKeys.put(24, "viewModel");
      sKeys.put(25, "viewVisibility");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/media_item_0", R.layout.media_item);
      sKeys.put("layout/media_item_carousel_0", R.layout.media_item_carousel);
    }
  }
}
