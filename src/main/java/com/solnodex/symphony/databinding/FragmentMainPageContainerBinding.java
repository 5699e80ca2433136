/*
 * Holds typed references to the root ConstraintLayout of the fragment_main_page_container layout
 * and all twenty-five of its named children. Among them are tab and pager views, title and search
 * controls, a group of new-user views and two play-status indicators. inflate creates the tree and
 * hands it to bind. bind looks up each child by ID in the order of the fields and stops at the
 * first one that is absent, whose resource name it reports. Only when all twenty-five are found
 * are they passed, in that same order, to the constructor together with the root.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.ClickableInvisibleView;
import com.solnodex.symphony.widget.MaskFrameLayout;
import com.google.android.material.tabs.TabLayout;

import unnamed.CastErrorThrower;

public final class FragmentMainPageContainerBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView addCollection;

  /**
   * Typed as ConstraintLayout, so the view under this ID is a layout container rather than a
   * button class; searchBtn is typed the same way.
   */
  public final ConstraintLayout cameraBtn;

  public final DynaTextView cameraBtnDec;

  public final LinearLayout discoverEnterContent;

  /**
   * Filled from R.id.discoverEnterGraient, so the field name and the ID name are spelled
   * differently; a search for one will not turn up the other.
   */
  public final View discoverEnterGradient;

  public final FrameLayout discoverEnterParent;

  public final FrameLayout flJump;

  public final DynaTextView jumpBtn;

  public final ClickableInvisibleView listenEnter;

  /**
   * The paused icon and the playing animation below are two separate views, and bind requires both
   * to be present in the layout.
   */
  public final ImageView listenPlayStatusPause;

  public final LottieAnimationView listenPlayStatusPlaying;

  public final MaskFrameLayout maskFrame;

  public final DynaButtonView newUserAdd;

  public final DynaTextView newUserDescription;

  public final DynaButtonView newUserDiscogsImport;

  public final ImageView newUserIllustration;

  public final ConstraintLayout newUserMode;

  public final DynaTextView newUserTitle;

  public final ConstraintLayout searchBtn;

  public final DynaTextView searchBtnDec;

  public final ImageView showType;

  public final TabLayout tabLayout;

  /**
   * A plain TextView, while the other text children here are DynaTextView.
   */
  public final TextView title;

  public final ConstraintLayout titleContainer;

  public final ViewPager2 viewPager;

  /**
   * Arguments follow the field order exactly. Several share a type, such as four ImageView, four
   * ConstraintLayout and five DynaTextView, so swapping two of them still compiles and silently
   * binds the wrong view.
   */
  public FragmentMainPageContainerBinding(ConstraintLayout rootView,
      ImageView addCollection, ConstraintLayout cameraBtn,
      DynaTextView cameraBtnDec, LinearLayout discoverEnterContent,
      View discoverEnterGradient, FrameLayout discoverEnterParent,
      FrameLayout flJump, DynaTextView jumpBtn,
      ClickableInvisibleView listenEnter, ImageView listenPlayStatusPause,
      LottieAnimationView listenPlayStatusPlaying, MaskFrameLayout maskFrame,
      DynaButtonView newUserAdd, DynaTextView newUserDescription,
      DynaButtonView newUserDiscogsImport, ImageView newUserIllustration,
      ConstraintLayout newUserMode, DynaTextView newUserTitle,
      ConstraintLayout searchBtn, DynaTextView searchBtnDec,
      ImageView showType, TabLayout tabLayout, TextView title,
      ConstraintLayout titleContainer, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.addCollection = addCollection;
    this.cameraBtn = cameraBtn;
    this.cameraBtnDec = cameraBtnDec;
    this.discoverEnterContent = discoverEnterContent;
    this.discoverEnterGradient = discoverEnterGradient;
    this.discoverEnterParent = discoverEnterParent;
    this.flJump = flJump;
    this.jumpBtn = jumpBtn;
    this.listenEnter = listenEnter;
    this.listenPlayStatusPause = listenPlayStatusPause;
    this.listenPlayStatusPlaying = listenPlayStatusPlaying;
    this.maskFrame = maskFrame;
    this.newUserAdd = newUserAdd;
    this.newUserDescription = newUserDescription;
    this.newUserDiscogsImport = newUserDiscogsImport;
    this.newUserIllustration = newUserIllustration;
    this.newUserMode = newUserMode;
    this.newUserTitle = newUserTitle;
    this.searchBtn = searchBtn;
    this.searchBtnDec = searchBtnDec;
    this.showType = showType;
    this.tabLayout = tabLayout;
    this.title = title;
    this.titleContainer = titleContainer;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentMainPageContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMainPageContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView attaches the view just when attachToParent
    // is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_main_page_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMainPageContainerBinding bind(View rootView) {
    int id;
    // id is reassigned before each of the twenty-five lookups. If addCollection through maskFrame
    // are found but newUserAdd is not, id equals R.id.newUserAdd when the break reaches the error
    // path, and later views are never searched.
    missingId: {
      id = R.id.addCollection;
      ImageView addCollection = ViewBindings.findChildViewById(rootView, id);
      if (addCollection == null) {
        break missingId;
      }

      id = R.id.cameraBtn;
      ConstraintLayout cameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraBtn == null) {
        break missingId;
      }

      id = R.id.cameraBtnDec;
      DynaTextView cameraBtnDec = ViewBindings.findChildViewById(rootView, id);
      if (cameraBtnDec == null) {
        break missingId;
      }

      id = R.id.discoverEnterContent;
      LinearLayout discoverEnterContent = ViewBindings.findChildViewById(rootView, id);
      if (discoverEnterContent == null) {
        break missingId;
      }

      // Note the ID name here; the local keeps the field's spelling.
      id = R.id.discoverEnterGraient;
      View discoverEnterGradient = ViewBindings.findChildViewById(rootView, id);
      if (discoverEnterGradient == null) {
        break missingId;
      }

      id = R.id.discoverEnterParent;
      FrameLayout discoverEnterParent = ViewBindings.findChildViewById(rootView, id);
      if (discoverEnterParent == null) {
        break missingId;
      }

      id = R.id.flJump;
      FrameLayout flJump = ViewBindings.findChildViewById(rootView, id);
      if (flJump == null) {
        break missingId;
      }

      id = R.id.jumpBtn;
      DynaTextView jumpBtn = ViewBindings.findChildViewById(rootView, id);
      if (jumpBtn == null) {
        break missingId;
      }

      id = R.id.listenEnter;
      // Custom widget types are cast just like platform ones, so a view of another class under
      // this ID throws ClassCastException instead of being reported as missing.
      ClickableInvisibleView listenEnter = ViewBindings.findChildViewById(rootView, id);
      if (listenEnter == null) {
        break missingId;
      }

      id = R.id.listenPlayStatusPause;
      ImageView listenPlayStatusPause = ViewBindings.findChildViewById(rootView, id);
      if (listenPlayStatusPause == null) {
        break missingId;
      }

      id = R.id.listenPlayStatusPlaying;
      // The result is cast to LottieAnimationView, so the layout must declare that class or a
      // subclass under this ID.
      LottieAnimationView listenPlayStatusPlaying = ViewBindings.findChildViewById(rootView, id);
      if (listenPlayStatusPlaying == null) {
        break missingId;
      }

      id = R.id.maskFrame;
      MaskFrameLayout maskFrame = ViewBindings.findChildViewById(rootView, id);
      if (maskFrame == null) {
        break missingId;
      }

      id = R.id.newUserAdd;
      DynaButtonView newUserAdd = ViewBindings.findChildViewById(rootView, id);
      if (newUserAdd == null) {
        break missingId;
      }

      id = R.id.newUserDescription;
      DynaTextView newUserDescription = ViewBindings.findChildViewById(rootView, id);
      if (newUserDescription == null) {
        break missingId;
      }

      id = R.id.newUserDiscogsImport;
      DynaButtonView newUserDiscogsImport = ViewBindings.findChildViewById(rootView, id);
      if (newUserDiscogsImport == null) {
        break missingId;
      }

      id = R.id.newUserIllustration;
      ImageView newUserIllustration = ViewBindings.findChildViewById(rootView, id);
      if (newUserIllustration == null) {
        break missingId;
      }

      id = R.id.newUserMode;
      ConstraintLayout newUserMode = ViewBindings.findChildViewById(rootView, id);
      if (newUserMode == null) {
        break missingId;
      }

      id = R.id.newUserTitle;
      DynaTextView newUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (newUserTitle == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      ConstraintLayout searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchBtnDec;
      DynaTextView searchBtnDec = ViewBindings.findChildViewById(rootView, id);
      if (searchBtnDec == null) {
        break missingId;
      }

      id = R.id.showType;
      ImageView showType = ViewBindings.findChildViewById(rootView, id);
      if (showType == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // R.id.title is also looked up by FragmentListenListBinding, but findChildViewById searches
      // only under this rootView, so the two layouts do not collide.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only with all twenty-five children found; the root must be a ConstraintLayout or
      // this cast throws ClassCastException.
      return new FragmentMainPageContainerBinding((ConstraintLayout) rootView, addCollection,
          cameraBtn, cameraBtnDec, discoverEnterContent, discoverEnterGradient,
          discoverEnterParent, flJump, jumpBtn, listenEnter, listenPlayStatusPause,
          listenPlayStatusPlaying, maskFrame, newUserAdd, newUserDescription,
          newUserDiscogsImport, newUserIllustration, newUserMode, newUserTitle, searchBtn,
          searchBtnDec, showType, tabLayout, title, titleContainer, viewPager);
    }
    // The error names the first missing ID in full, such as package:id/newUserAdd; null is
    // returned only if throwWithMessage returns.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
