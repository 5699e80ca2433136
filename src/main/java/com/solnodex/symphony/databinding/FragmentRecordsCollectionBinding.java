/*
 * Binds the views of the fragment_records_collection layout. inflate inflates the layout and
 * passes the root to bind, or bind is called on a root that already exists. bind checks ten child
 * IDs in a fixed order and builds the binding only when all of them are found and the root is a
 * FrameLayout; otherwise it reports the first ID that is missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.google.android.material.tabs.TabLayout;

import unnamed.CastErrorThrower;

public final class FragmentRecordsCollectionBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView filterTab;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final LinearLayout normalMode;

  @NonNull
  public final LinearLayout search;

  @NonNull
  public final ImageView selectTab;

  @NonNull
  public final DynaStateView stateView;

  @NonNull
  public final LinearLayout successContainer;

  /**
   * The TabLayout and the ViewPager2 are bound separately; this class does not connect them to
   * each other.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout topTabContainer;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores the views exactly as given; bind is the path that ensures each one exists first.
   */
  public FragmentRecordsCollectionBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView filterTab, @NonNull FrameLayout loadingContainer,
      @NonNull LinearLayout normalMode, @NonNull LinearLayout search, @NonNull ImageView selectTab,
      @NonNull DynaStateView stateView, @NonNull LinearLayout successContainer,
      @NonNull TabLayout tabLayout, @NonNull FrameLayout topTabContainer,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.filterTab = filterTab;
    this.loadingContainer = loadingContainer;
    this.normalMode = normalMode;
    this.search = search;
    this.selectTab = selectTab;
    this.stateView = stateView;
    this.successContainer = successContainer;
    this.tabLayout = tabLayout;
    this.topTabContainer = topTabContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordsCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordsCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root and not the parent.
    View root = inflater.inflate(R.layout.fragment_records_collection, parent, false);
    if (attachToParent) {
      // Attaches the root manually; this requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordsCollectionBinding bind(@NonNull View rootView) {
    int id;
    // A null from any of the ten lookups breaks to the error path, with id left at the lookup that
    // failed.
    missingId: {
      id = R.id.filterTab;
      ImageView filterTab = ViewBindings.findChildViewById(rootView, id);
      if (filterTab == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.normalMode;
      LinearLayout normalMode = ViewBindings.findChildViewById(rootView, id);
      if (normalMode == null) {
        break missingId;
      }

      id = R.id.search;
      LinearLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.selectTab;
      ImageView selectTab = ViewBindings.findChildViewById(rootView, id);
      if (selectTab == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.successContainer;
      LinearLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.topTabContainer;
      FrameLayout topTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (topTabContainer == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds; the cast raises ClassCastException unless the
      // root is a FrameLayout.
      return new FragmentRecordsCollectionBinding((FrameLayout) rootView, filterTab,
          loadingContainer, normalMode, search, selectTab, stateView, successContainer, tabLayout,
          topTabContainer, viewPager);
    }
    // Produces a readable name such as one ending in id/viewPager when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally.
    return null;
  }
}
