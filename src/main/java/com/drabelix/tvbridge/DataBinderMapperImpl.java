/*
 * Maps this module's layouts to binding classes. activity_web_view is the only layout, and
 * getDataBinder builds an ActivityWebViewBindingImpl for it after checking the root view's tag.
 * getLayoutId and convertBrIdToString translate tags to layout ids and BR ids to names through two
 * static tables. collectDependencies returns three further mappers from the libraries the module
 * uses.
 */
package com.drabelix.tvbridge;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drabelix.tvbridge.databinding.ActivityWebViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYWEBVIEW = 1;

  /**
   * Keys are R.layout ids and values are the local constants; SparseIntArray.get returns 0 for a
   * missing key, which callers treat as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout that is not in the table returns null rather than throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYWEBVIEW: {
          // The tag must equal layout/activity_web_view_0 exactly; any other tag, such as one from
          // a different layout, throws with the received tag in the message.
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // This overload returns null for a null or empty array and for every layout; the only other
    // outcome is a throw when a known layout's first view has no tag.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Both a null tag and an unknown tag give 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id that is not in the table.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.drabelix.androidcore.chromecast.DataBinderMapperImpl());
    result.add(new com.drabelix.androidcore.utils.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(26);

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
      sKeys.put(23, "urlSetterVisibility");
      sKeys.put(24, "viewModel");
      sKeys.put(25, "viewVisibility");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
    }
  }
}
