/*
 * Gives typed, final access to the root ConstraintLayout of the activity_record_search layout and
 * to eleven of its children, so callers avoid repeated id lookups. Both inflate overloads build
 * the view tree and pass its root to bind. bind searches for each child by id, stops at the first
 * one it cannot find and reports that id by name. It calls the constructor only when every lookup
 * succeeds. An instance holds nothing but these view references, fixed at construction.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.google.android.material.tabs.TabLayout;

import unnamed.CastErrorThrower;

public final class ActivityRecordSearchBinding implements ViewBinding {
  /**
   * The object getRoot hands back. Its type matches the cast in bind, so the layout's top-level
   * element must be a ConstraintLayout.
   */
  public final ConstraintLayout rootView;

  public final EditText etSearch;

  public final FrameLayout frontContainer;

  public final ImageView ivClear;

  public final ImageView ivScan;

  public final ImageView ivSearchIcon;

  public final LinearLayout searchBar;

  public final FrameLayout suggestionContainer;

  public final TabLayout tabLayout;

  public final Space topSpace;

  public final DynaTextView tvFinish;

  public final ViewPager2 viewPager;

  /**
   * Stores each argument as given, without null or type checks; bind is what guarantees every view
   * exists before this runs.
   */
  public ActivityRecordSearchBinding(ConstraintLayout rootView,
      EditText etSearch, FrameLayout frontContainer, ImageView ivClear,
      ImageView ivScan, ImageView ivSearchIcon, LinearLayout searchBar,
      FrameLayout suggestionContainer, TabLayout tabLayout,
      Space topSpace, DynaTextView tvFinish, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.frontContainer = frontContainer;
    this.ivClear = ivClear;
    this.ivScan = ivScan;
    this.ivSearchIcon = ivSearchIcon;
    this.searchBar = searchBar;
    this.suggestionContainer = suggestionContainer;
    this.tabLayout = tabLayout;
    this.topSpace = topSpace;
    this.tvFinish = tvFinish;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityRecordSearchBinding inflate(LayoutInflater inflater) {
    // Inflating without a parent leaves the root detached, with no layout params from any
    // container; the three-argument overload does the work.
    return inflate(inflater, null, false);
  }

  public static ActivityRecordSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can build layout params for the root, but
    // attachToRoot stays false so the view is added at most once, by the addView below.
    View root = inflater.inflate(R.layout.activity_record_search, parent, false);
    // A true flag needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityRecordSearchBinding bind(View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup jumps past the rest of this block with id still set to the child just
    // searched for, and the code after the block reads it.
    missingId: {
      id = R.id.etSearch;
      // The generic result is cast to EditText on assignment, so a view with this id but another
      // class throws ClassCastException instead of being reported missing.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.frontContainer;
      FrameLayout frontContainer = ViewBindings.findChildViewById(rootView, id);
      if (frontContainer == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.ivSearchIcon;
      ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.suggestionContainer;
      FrameLayout suggestionContainer = ViewBindings.findChildViewById(rootView, id);
      if (suggestionContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tvFinish;
      DynaTextView tvFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvFinish == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityRecordSearchBinding((ConstraintLayout) rootView, etSearch, frontContainer,
          ivClear, ivScan, ivSearchIcon, searchBar, suggestionContainer, tabLayout, topSpace,
          tvFinish, viewPager);
    }
    // Converts the numeric id into its full resource name, of the form package:id/viewPager, so
    // the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally; the caller then receives null.
    return null;
  }
}
