/*
 * Picks the generated binding class for an inflated layout from its resource id and the tag on the
 * root view. The tag tells apart the default, sw480dp and sw600dp variants. Only one layout is
 * handled here, and ids it does not know yield null. collectDependencies supplies the base
 * adapters mapper and the liveuibase mapper for every other layout. getLayoutId turns a tag back
 * into a resource id, and convertBrIdToString turns a BR number back into its property name.
 */
package com.baijiayun.live.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingImpl;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingSw480dpImpl;
import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingSw600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BJYLAYOUTPPTMENU = 1;

  /**
   * SparseIntArray.get returns 0 for a missing key, so local ids start at 1 and callers treat any
   * value not above 0 as "not ours".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjy_layout_ppt_menu, LAYOUT_BJYLAYOUTPPTMENU);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The generated root tag is the only thing that says which resource variant was inflated, so
      // a view without one cannot be bound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BJYLAYOUTPPTMENU: {
          // The three tags name the default, sw480dp and sw600dp folders. A tag matching none of
          // them is rejected rather than bound with the wrong class.
          if ("layout/bjy_layout_ppt_menu_0".equals(tag)) {
            return new BjyLayoutPptMenuBindingImpl(component, view);
          }
          if ("layout-sw480dp/bjy_layout_ppt_menu_0".equals(tag)) {
            return new BjyLayoutPptMenuBindingSw480dpImpl(component, view);
          }
          if ("layout-sw600dp/bjy_layout_ppt_menu_0".equals(tag)) {
            return new BjyLayoutPptMenuBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bjy_layout_ppt_menu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // All three variant tags map to the same resource id, so
    // "layout-sw600dp/bjy_layout_ppt_menu_0" gives R.layout.bjy_layout_ppt_menu. A tag not in the
    // map gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This overload is for layouts with several root views. A null or empty array returns null
    // before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here is bound from several roots, so even a known id returns null once the first
      // view's tag has been checked.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 9, so unknown ids yield null rather
    // than an error.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "chatFragment");
      sKeys.put(2, "checkUnique");
      sKeys.put(3, "errorFragment");
      sKeys.put(4, "errorModel");
      sKeys.put(5, "handsupViewModel");
      sKeys.put(6, "message");
      sKeys.put(7, "pptviewmodel");
      sKeys.put(8, "user");
      sKeys.put(9, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/bjy_layout_ppt_menu_0", R.layout.bjy_layout_ppt_menu);
      sKeys.put("layout-sw480dp/bjy_layout_ppt_menu_0", R.layout.bjy_layout_ppt_menu);
      sKeys.put("layout-sw600dp/bjy_layout_ppt_menu_0", R.layout.bjy_layout_ppt_menu);
    }
  }
}
