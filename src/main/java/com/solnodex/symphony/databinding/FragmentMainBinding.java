/*
 * Holds typed references to the root FrameLayout of the fragment_main layout and seven children,
 * including a ViewPager2, a BottomNavigationView and a state view. inflate creates the tree, and
 * bind looks up the children one by one. A missing child ends the search and its resource name
 * goes into the error message; only a full set reaches the constructor.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import unnamed.CastErrorThrower;

public final class FragmentMainBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ConstraintLayout mainContent;

  /**
   * Typed as plain View, so its class in the layout is not checked beyond that.
   */
  public final View minibarBackground;

  public final FrameLayout navContainer;

  /**
   * Filled from R.id.nav_view, so a search for an ID named navView will not find it.
   */
  public final BottomNavigationView navView;

  public final ImageView publish;

  public final DynaStateView stateView;

  public final ViewPager2 viewPager;

  public FragmentMainBinding(FrameLayout rootView,
      ConstraintLayout mainContent, View minibarBackground,
      FrameLayout navContainer, BottomNavigationView navView,
      ImageView publish, DynaStateView stateView, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.minibarBackground = minibarBackground;
    this.navContainer = navContainer;
    this.navView = navView;
    this.publish = publish;
    this.stateView = stateView;
    this.viewPager = viewPager;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only shapes layout params; addView then
    // attaches it when attachToParent is true, which needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainBinding bind(View rootView) {
    int id;
    missingId: {
      // id changes before every lookup: if every view up to publish is found but stateView is not,
      // id is R.id.stateView after the break.
      id = R.id.mainContent;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.minibarBackground;
      View minibarBackground = ViewBindings.findChildViewById(rootView, id);
      if (minibarBackground == null) {
        break missingId;
      }

      id = R.id.navContainer;
      FrameLayout navContainer = ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.publish;
      ImageView publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all seven children exist; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new FragmentMainBinding((FrameLayout) rootView, mainContent, minibarBackground,
          navContainer, navView, publish, stateView, viewPager);
    }
    // getResourceName expands the int ID to a name such as package:id/viewPager, so the message
    // shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
