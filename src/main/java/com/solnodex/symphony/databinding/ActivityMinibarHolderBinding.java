/*
 * Binds the minibar holder layout. Its FrameLayout root, also exposed as container, must contain a
 * ComposeView, two plain Views named for gradients, a MaterialCardView player and a FrameLayout
 * playerContainer. inflate builds the tree, and bind checks those five children in that order. It
 * stops at the first one not found below the root and passes that child's resource name to
 * CastErrorThrower.throwError. The binding is returned only when all five are present.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.google.android.material.card.MaterialCardView;

import unnamed.CastErrorThrower;

public final class ActivityMinibarHolderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ComposeView composeView;

  /**
   * Typed only as View, so a view of any class with this ID satisfies the lookup.
   */
  @NonNull
  public final View minibarGradientOuterLeft;

  @NonNull
  public final View minibarGradientOuterRight;

  @NonNull
  public final MaterialCardView player;

  @NonNull
  public final FrameLayout playerContainer;

  public ActivityMinibarHolderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull ComposeView composeView,
      @NonNull View minibarGradientOuterLeft, @NonNull View minibarGradientOuterRight,
      @NonNull MaterialCardView player, @NonNull FrameLayout playerContainer) {
    this.rootView = rootView;
    this.container = container;
    this.composeView = composeView;
    this.minibarGradientOuterLeft = minibarGradientOuterLeft;
    this.minibarGradientOuterRight = minibarGradientOuterRight;
    this.player = player;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMinibarHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMinibarHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_minibar_holder, parent, false);
    // If attachToParent is true while parent is null, this call fails with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMinibarHolderBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      // container is rootView itself. This cast runs first, so a root that is not a FrameLayout
      // fails before any child is checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.composeView;
      // findChildViewById is generic, so its result is cast to ComposeView on assignment. A view
      // of another class with this ID fails with ClassCastException instead of being reported as
      // missing.
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.minibarGradientOuterLeft;
      View minibarGradientOuterLeft = ViewBindings.findChildViewById(rootView, id);
      if (minibarGradientOuterLeft == null) {
        break missingId;
      }

      id = R.id.minibarGradientOuterRight;
      View minibarGradientOuterRight = ViewBindings.findChildViewById(rootView, id);
      if (minibarGradientOuterRight == null) {
        break missingId;
      }

      id = R.id.player;
      // player and playerContainer are looked up separately from the root, so finding one says
      // nothing about whether the other exists.
      MaterialCardView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      return new ActivityMinibarHolderBinding((FrameLayout) rootView, container, composeView,
          minibarGradientOuterLeft, minibarGradientOuterRight, player, playerContainer);
    }
    // id names the first child that was not found. For example, it is R.id.player when the
    // ComposeView and both gradient views were found but the card was not.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
