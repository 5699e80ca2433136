/*
 * Binds the landscape video player layout, whose root must be a RelativeLayout, to the same set of
 * controls as the portrait binding except blurTarget and fullscreen. Either inflate overload
 * inflates the layout detached, adds it to parent only on request, and passes the root to bind.
 * bind resolves 20 children by id in order, treats the root itself as rootContent, and builds the
 * binding only if no lookup came back null.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RotatingImageView;
import com.google.android.material.checkbox.MaterialCheckBox;

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

public final class ViewDetailsVideoPlayerLandBinding implements ViewBinding {
  /**
   * The inflated root. bind requires it to be a RelativeLayout, because it casts it twice.
   */
  public final RelativeLayout rootView;

  public final ImageView back;

  public final BlurView blurView;

  public final TextView current;

  public final FrameLayout defaultContainer;

  /**
   * Refers to the root itself, not to a separately found child.
   */
  public final RelativeLayout rootContent;

  public final TextView errorAction;

  public final ConstraintLayout errorContainer;

  public final TextView errorTip;

  public final ImageView fullScreenBack;

  public final MaterialCheckBox ignoreWifiTip;

  public final LinearLayout layoutBottom;

  public final LinearLayout layoutTop;

  public final RotatingImageView loading;

  public final RelativeLayout playerActionContainer;

  public final SeekBar progress;

  public final TextView seekProgressTip;

  public final ImageView start;

  public final ImageView startDefault;

  public final FrameLayout surfaceContainer;

  public final RelativeLayout thumb;

  public final TextView total;

  /**
   * Stores each reference as given. Non-null values come only from bind, which calls this only
   * after all 20 lookups have succeeded.
   */
  public ViewDetailsVideoPlayerLandBinding(RelativeLayout rootView, ImageView back,
      BlurView blurView, TextView current, FrameLayout defaultContainer,
      RelativeLayout rootContent, TextView errorAction, ConstraintLayout errorContainer,
      TextView errorTip, ImageView fullScreenBack, MaterialCheckBox ignoreWifiTip,
      LinearLayout layoutBottom, LinearLayout layoutTop, RotatingImageView loading,
      RelativeLayout playerActionContainer, SeekBar progress, TextView seekProgressTip,
      ImageView start, ImageView startDefault, FrameLayout surfaceContainer, RelativeLayout thumb,
      TextView total) {
    this.rootView = rootView;
    this.back = back;
    this.blurView = blurView;
    this.current = current;
    this.defaultContainer = defaultContainer;
    this.rootContent = rootContent;
    this.errorAction = errorAction;
    this.errorContainer = errorContainer;
    this.errorTip = errorTip;
    this.fullScreenBack = fullScreenBack;
    this.ignoreWifiTip = ignoreWifiTip;
    this.layoutBottom = layoutBottom;
    this.layoutTop = layoutTop;
    this.loading = loading;
    this.playerActionContainer = playerActionContainer;
    this.progress = progress;
    this.seekProgressTip = seekProgressTip;
    this.start = start;
    this.startDefault = startDefault;
    this.surfaceContainer = surfaceContainer;
    this.thumb = thumb;
    this.total = total;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ViewDetailsVideoPlayerLandBinding inflate(LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  public static ViewDetailsVideoPlayerLandBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is always the layout root that bind expects.
    View root = inflater.inflate(R.layout.view_details_video_player_land, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, because addView is called on it.
      parent.addView(root);
    }
    return ViewDetailsVideoPlayerLandBinding.bind(root);
  }

  public static ViewDetailsVideoPlayerLandBinding bind(View rootView) {
    // Tracks the id currently being looked up, so the failure message names the first missing
    // view.
    int id;
    // Leaving this block by break is the only way to reach the error path below.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.current;
      TextView current = ViewBindings.findChildViewById(rootView, id);
      if (current == null) {
        break missingId;
      }

      id = R.id.defaultContainer;
      FrameLayout defaultContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultContainer == null) {
        break missingId;
      }

      // Not an id lookup: the root is cast in place. A non-RelativeLayout root throws
      // ClassCastException here, before errorAction is looked up.
      RelativeLayout rootContent = (RelativeLayout) rootView;

      id = R.id.errorAction;
      TextView errorAction = ViewBindings.findChildViewById(rootView, id);
      if (errorAction == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      ConstraintLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorTip;
      TextView errorTip = ViewBindings.findChildViewById(rootView, id);
      if (errorTip == null) {
        break missingId;
      }

      id = R.id.fullScreenBack;
      ImageView fullScreenBack = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenBack == null) {
        break missingId;
      }

      id = R.id.ignoreWifiTip;
      MaterialCheckBox ignoreWifiTip = ViewBindings.findChildViewById(rootView, id);
      if (ignoreWifiTip == null) {
        break missingId;
      }

      // The ids use underscores where the fields use camel case: layout_bottom, layout_top and
      // surface_container map to layoutBottom, layoutTop and surfaceContainer.
      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_top;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.loading;
      RotatingImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.playerActionContainer;
      RelativeLayout playerActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerActionContainer == null) {
        break missingId;
      }

      // The id progress resolves to a SeekBar in this layout.
      id = R.id.progress;
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.seekProgressTip;
      TextView seekProgressTip = ViewBindings.findChildViewById(rootView, id);
      if (seekProgressTip == null) {
        break missingId;
      }

      id = R.id.start;
      ImageView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.startDefault;
      ImageView startDefault = ViewBindings.findChildViewById(rootView, id);
      if (startDefault == null) {
        break missingId;
      }

      id = R.id.surface_container;
      FrameLayout surfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceContainer == null) {
        break missingId;
      }

      id = R.id.thumb;
      RelativeLayout thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, so adding a view means inserting it at the
      // same position in both places.
      return new ViewDetailsVideoPlayerLandBinding((RelativeLayout) rootView, back, blurView, current, defaultContainer, rootContent, errorAction, errorContainer, errorTip, fullScreenBack, ignoreWifiTip, layoutBottom, layoutTop, loading, playerActionContainer, progress, seekProgressTip, start, startDefault, surfaceContainer, thumb, total);
    }
    // For example, if loading is present but playerActionContainer is absent, id is
    // R.id.playerActionContainer and its full resource name goes into the message. The progress
    // lookup and everything after it never run.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
