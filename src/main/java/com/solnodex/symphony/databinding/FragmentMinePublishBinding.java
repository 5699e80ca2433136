/*
 * Binds the fragment_mine_publish layout to typed fields: a LinearLayout root holding a TabLayout,
 * a ViewPager2 and a NestedScrollableHost. Either inflate overload builds the view tree and hands
 * it to bind. bind looks up the three children in a fixed order and constructs the binding only
 * when all are found. Every field is final, so callers keep the instance and read the views
 * directly.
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

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.NestedScrollableHost;
import com.google.android.material.tabs.TabLayout;

import unnamed.CastErrorThrower;

public final class FragmentMinePublishBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final NestedScrollableHost viewPagerNestedScrollableHost;

  /**
   * Takes views that are already found; bind is the path that checks them, so calling this
   * directly skips every lookup.
   */
  public FragmentMinePublishBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager,
      @NonNull NestedScrollableHost viewPagerNestedScrollableHost) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.viewPagerNestedScrollableHost = viewPagerNestedScrollableHost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMinePublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only so the root takes layout params from it; attaching is done
   * separately with addView, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentMinePublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMinePublishBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerNestedScrollableHost;
      NestedScrollableHost viewPagerNestedScrollableHost = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerNestedScrollableHost == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException, after all three lookups have succeeded.
      return new FragmentMinePublishBinding((LinearLayout) rootView, tabLayout, viewPager,
          viewPagerNestedScrollableHost);
    }
    // Reached only through a break, so id still holds the ID that failed; a missing
    // R.id.viewPager, for example, gives a name of the form package:id/viewPager in the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
