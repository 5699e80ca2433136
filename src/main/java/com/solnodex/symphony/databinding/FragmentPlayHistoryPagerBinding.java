/*
 * Binds the fragment_play_history_pager layout: a LinearLayout root with a TabLayout, a
 * DynaTitleBarView and a ViewPager2. inflate builds the tree and calls bind, which resolves the
 * three children in order and constructs the binding only when all are found. The fields are final
 * and set once, so a binding refers to one inflated tree for its whole life.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.google.android.material.tabs.TabLayout;

import unnamed.CastErrorThrower;

public final class FragmentPlayHistoryPagerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Takes the views without checking them; bind is the path that performs the lookups.
   */
  public FragmentPlayHistoryPagerBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull DynaTitleBarView titleBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayHistoryPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only for layout params; attaching is a separate addView, which
   * needs a non-null parent if attachToParent is true.
   */
  @NonNull
  public static FragmentPlayHistoryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_play_history_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayHistoryPagerBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; it runs only after the three
      // lookups pass.
      return new FragmentPlayHistoryPagerBinding((LinearLayout) rootView, tabLayout, titleBar,
          viewPager);
    }
    // id keeps the failing ID; if titleBar is missing, the message carries a name ending in
    // id/titleBar and viewPager is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
