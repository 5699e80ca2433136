/*
 * Binds the view_list_video_player layout, a RelativeLayout root holding a BlurView, a
 * ProgressBar, several FrameLayout and RelativeLayout containers, a ConstraintLayout with two
 * TextViews, a MaterialCheckBox, a RotatingImageView, an ImageView and a duration TextView. The
 * inflate overloads create the root and pass it to bind. bind resolves thirteen children by id in
 * a fixed order and builds the binding only when every one is present. The root is also exposed a
 * second time as rootContainer.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RotatingImageView;
import com.google.android.material.checkbox.MaterialCheckBox;

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

public final class ViewListVideoPlayerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final ProgressBar bottomProgressbar;

  @NonNull
  public final FrameLayout defaultContainer;

  /**
   * This is the same object as rootView. bind takes it from the root by cast instead of by id
   * lookup.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final TextView errorAction;

  @NonNull
  public final ConstraintLayout errorContainer;

  @NonNull
  public final TextView errorTip;

  @NonNull
  public final MaterialCheckBox ignoreWifiTip;

  @NonNull
  public final RotatingImageView loading;

  @NonNull
  public final ImageView muteStatus;

  @NonNull
  public final RelativeLayout playerActionContainer;

  @NonNull
  public final FrameLayout surfaceContainer;

  @NonNull
  public final RelativeLayout thumb;

  @NonNull
  public final TextView totalDuration;

  public ViewListVideoPlayerBinding(@NonNull RelativeLayout rootView, @NonNull BlurView blurView,
      @NonNull ProgressBar bottomProgressbar, @NonNull FrameLayout defaultContainer,
      @NonNull RelativeLayout rootContainer, @NonNull TextView errorAction,
      @NonNull ConstraintLayout errorContainer, @NonNull TextView errorTip,
      @NonNull MaterialCheckBox ignoreWifiTip, @NonNull RotatingImageView loading,
      @NonNull ImageView muteStatus, @NonNull RelativeLayout playerActionContainer,
      @NonNull FrameLayout surfaceContainer, @NonNull RelativeLayout thumb,
      @NonNull TextView totalDuration) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.bottomProgressbar = bottomProgressbar;
    this.defaultContainer = defaultContainer;
    this.rootContainer = rootContainer;
    this.errorAction = errorAction;
    this.errorContainer = errorContainer;
    this.errorTip = errorTip;
    this.ignoreWifiTip = ignoreWifiTip;
    this.loading = loading;
    this.muteStatus = muteStatus;
    this.playerActionContainer = playerActionContainer;
    this.surfaceContainer = surfaceContainer;
    this.thumb = thumb;
    this.totalDuration = totalDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so the view is added by addView
    // below. A true flag with a null parent would fail at that call.
    View root = inflater.inflate(R.layout.view_list_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListVideoPlayerBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // Lookups run in field order and each assigns id before searching, so the first absent child
    // decides the reported id. For example, if only surface_container is missing, the ten lookups
    // before it succeed and id holds R.id.surface_container when the block breaks.
    missingId: {
      id = R.id.blurView;
      // ViewBindings.findChildViewById searches below the root rather than the root itself, and
      // returns null when nothing matches. Its generic result is assigned to the declared type, so
      // a view with the right id but the wrong class throws ClassCastException instead of reaching
      // the break.
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.bottom_progressbar;
      ProgressBar bottomProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomProgressbar == null) {
        break missingId;
      }

      id = R.id.defaultContainer;
      FrameLayout defaultContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultContainer == null) {
        break missingId;
      }

      // The root needs no lookup because it is cast to RelativeLayout. This step assigns no id and
      // cannot break out.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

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

      id = R.id.ignoreWifiTip;
      MaterialCheckBox ignoreWifiTip = ViewBindings.findChildViewById(rootView, id);
      if (ignoreWifiTip == null) {
        break missingId;
      }

      id = R.id.loading;
      RotatingImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.muteStatus;
      ImageView muteStatus = ViewBindings.findChildViewById(rootView, id);
      if (muteStatus == null) {
        break missingId;
      }

      id = R.id.playerActionContainer;
      RelativeLayout playerActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerActionContainer == null) {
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

      id = R.id.totalDuration;
      TextView totalDuration = ViewBindings.findChildViewById(rootView, id);
      if (totalDuration == null) {
        break missingId;
      }

      // The constructor takes fifteen arguments in field order, and rootView and rootContainer
      // both receive the same RelativeLayout.
      return new ViewListVideoPlayerBinding((RelativeLayout) rootView, blurView, bottomProgressbar,
          defaultContainer, rootContainer, errorAction, errorContainer, errorTip, ignoreWifiTip,
          loading, muteStatus, playerActionContainer, surfaceContainer, thumb, totalDuration);
    }
    // getResourceName turns the failing id into a name of the form package:type/entry, so the
    // message shows a readable name rather than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
