/*
 * Binds the portrait video player layout, whose root must be a RelativeLayout, to typed references
 * for its controls, error panel, blur views and surface container. Both inflate overloads inflate
 * detached, optionally add the result to parent, and hand the root to bind. bind resolves 22
 * children by id in a fixed sequence, stops at the first absent one, and calls the constructor
 * only when every lookup has succeeded. Unlike the landscape binding in
 * ViewDetailsVideoPlayerLandBinding, it also requires blurTarget and fullscreen to be present.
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

public final class ViewDetailsVideoPlayerBinding implements ViewBinding {
  /**
   * The inflated root. bind casts the passed view to RelativeLayout, so the layout's top element
   * must be one.
   */
  public final RelativeLayout rootView;

  public final ImageView back;

  public final ImageView blurTarget;

  public final BlurView blurView;

  public final TextView current;

  public final FrameLayout defaultContainer;

  /**
   * The same object as rootView, taken from the root cast rather than from an id lookup.
   */
  public final RelativeLayout rootContent;

  public final TextView errorAction;

  public final ConstraintLayout errorContainer;

  public final TextView errorTip;

  public final ImageView fullScreenBack;

  public final ImageView fullscreen;

  public final MaterialCheckBox ignoreWifiTip;

  public final LinearLayout layoutBottom;

  public final LinearLayout layoutTop;

  public final RotatingImageView loading;

  public final RelativeLayout playerActionContainer;

  /**
   * The SeekBar found under R.id.progress, not an image, unlike the progress fields in the footer
   * and header bindings.
   */
  public final SeekBar progress;

  public final TextView seekProgressTip;

  public final ImageView start;

  public final ImageView startDefault;

  public final FrameLayout surfaceContainer;

  public final RelativeLayout thumb;

  public final TextView total;

  /**
   * Stores the references exactly as given, without checking them. bind calls this only after
   * every lookup has returned non-null.
   */
  public ViewDetailsVideoPlayerBinding(RelativeLayout rootView, ImageView back,
      ImageView blurTarget, BlurView blurView, TextView current, FrameLayout defaultContainer,
      RelativeLayout rootContent, TextView errorAction, ConstraintLayout errorContainer,
      TextView errorTip, ImageView fullScreenBack, ImageView fullscreen,
      MaterialCheckBox ignoreWifiTip, LinearLayout layoutBottom, LinearLayout layoutTop,
      RotatingImageView loading, RelativeLayout playerActionContainer, SeekBar progress,
      TextView seekProgressTip, ImageView start, ImageView startDefault,
      FrameLayout surfaceContainer, RelativeLayout thumb, TextView total) {
    this.rootView = rootView;
    this.back = back;
    this.blurTarget = blurTarget;
    this.blurView = blurView;
    this.current = current;
    this.defaultContainer = defaultContainer;
    this.rootContent = rootContent;
    this.errorAction = errorAction;
    this.errorContainer = errorContainer;
    this.errorTip = errorTip;
    this.fullScreenBack = fullScreenBack;
    this.fullscreen = fullscreen;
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

  public static ViewDetailsVideoPlayerBinding inflate(LayoutInflater inflater) {
    // Passes no parent and no attach request, so the returned root stands alone until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  public static ViewDetailsVideoPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The attach flag here is always false. Attaching is done by addView below, so bind always
    // receives the inflated root and not parent.
    View root = inflater.inflate(R.layout.view_details_video_player, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return ViewDetailsVideoPlayerBinding.bind(root);
  }

  public static ViewDetailsVideoPlayerBinding bind(View rootView) {
    // Set just before each lookup, so that after a break the error path names the view that
    // failed.
    int id;
    // Each break skips the return and jumps to the error path at the end of the method.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.blurTarget;
      ImageView blurTarget = ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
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

      // No lookup here; the root itself is cast. A root that is not a RelativeLayout throws
      // ClassCastException at this point, before the remaining lookups run.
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

      id = R.id.fullscreen;
      ImageView fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.ignoreWifiTip;
      MaterialCheckBox ignoreWifiTip = ViewBindings.findChildViewById(rootView, id);
      if (ignoreWifiTip == null) {
        break missingId;
      }

      // The field and id names differ here: layoutBottom is found under layout_bottom, layoutTop
      // under layout_top and, further on, surfaceContainer under surface_container. Renaming an id
      // means changing the matching lookup.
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

      // The root appears twice in effect, once as rootView and once as rootContent.
      return new ViewDetailsVideoPlayerBinding((RelativeLayout) rootView, back, blurTarget, blurView, current, defaultContainer, rootContent, errorAction, errorContainer, errorTip, fullScreenBack, fullscreen, ignoreWifiTip, layoutBottom, layoutTop, loading, playerActionContainer, progress, seekProgressTip, start, startDefault, surfaceContainer, thumb, total);
    }
    // Example: if every view through errorTip is found but fullScreenBack is not, id still holds
    // R.id.fullScreenBack and its full resource name is built into the message. Nothing after it
    // is looked up.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
