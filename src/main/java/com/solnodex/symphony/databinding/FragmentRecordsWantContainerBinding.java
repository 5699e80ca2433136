/*
 * Binds fragment_records_want_container, a ConstraintLayout root holding an ImageView, a
 * DynaStateView, an inner ConstraintLayout, a TabLayout and a ViewPager2. inflate builds the view
 * tree and hands it to bind. bind resolves the five ids in order and constructs the binding only
 * once all are present. Otherwise the first missing id is named in an error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.google.android.material.tabs.TabLayout;

import unnamed.CastErrorThrower;

public final class FragmentRecordsWantContainerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView filterTab;

  @NonNull
  public final DynaStateView stateView;

  /**
   * successContainer has the same ConstraintLayout type as the root but is a separate child found
   * by id, not the root itself.
   */
  @NonNull
  public final ConstraintLayout successContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only assigns the references; it does not check that the views share a tree, and it does not
   * link tabLayout to viewPager.
   */
  public FragmentRecordsWantContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView filterTab, @NonNull DynaStateView stateView,
      @NonNull ConstraintLayout successContainer, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.filterTab = filterTab;
    this.stateView = stateView;
    this.successContainer = successContainer;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordsWantContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordsWantContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attachToRoot false keeps the inflater
    // from adding the view, so the attachToParent flag alone decides attachment.
    View root = inflater.inflate(R.layout.fragment_records_want_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordsWantContainerBinding bind(@NonNull View rootView) {
    int id;
    // On success the return inside the block exits the method, so the lines after the block run
    // only after a break.
    missingId: {
      id = R.id.filterTab;
      ImageView filterTab = ViewBindings.findChildViewById(rootView, id);
      if (filterTab == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.successContainer;
      ConstraintLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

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

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new FragmentRecordsWantContainerBinding((ConstraintLayout) rootView, filterTab,
          stateView, successContainer, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
