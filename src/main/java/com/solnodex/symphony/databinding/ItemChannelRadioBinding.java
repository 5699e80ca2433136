/*
 * Wraps the views of the item_channel_radio layout: a centered background image, a blur view, a
 * cover container, a tip text, two PlayerCoverView instances and a start-play image. inflate
 * creates the layout and hands the root to bind, which resolves seven required children by ID in a
 * fixed order. The first child it cannot find stops the search and is named in an error, so a
 * binding object always holds every view.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.player.widget.PlayerCoverView;
import com.google.android.material.imageview.ShapeableImageView;

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

public final class ItemChannelRadioBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView bgCenter;

  @NonNull
  public final BlurView coverBlur;

  @NonNull
  public final FrameLayout coverContainer;

  @NonNull
  public final TextView dailyTip;

  /**
   * ivCover and ivCoverBg share a type; only their IDs in the layout tell them apart.
   */
  @NonNull
  public final PlayerCoverView ivCover;

  @NonNull
  public final PlayerCoverView ivCoverBg;

  @NonNull
  public final ImageView startPlay;

  public ItemChannelRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView bgCenter, @NonNull BlurView coverBlur,
      @NonNull FrameLayout coverContainer, @NonNull TextView dailyTip,
      @NonNull PlayerCoverView ivCover, @NonNull PlayerCoverView ivCoverBg,
      @NonNull ImageView startPlay) {
    this.rootView = rootView;
    this.bgCenter = bgCenter;
    this.coverBlur = coverBlur;
    this.coverContainer = coverContainer;
    this.dailyTip = dailyTip;
    this.ivCover = ivCover;
    this.ivCoverBg = ivCoverBg;
    this.startPlay = startPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; attaching is left to addView, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_channel_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelRadioBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor; id then holds the ID of the lookup that
    // failed.
    missingId: {
      id = R.id.bgCenter;
      ShapeableImageView bgCenter = ViewBindings.findChildViewById(rootView, id);
      if (bgCenter == null) {
        break missingId;
      }

      id = R.id.coverBlur;
      BlurView coverBlur = ViewBindings.findChildViewById(rootView, id);
      if (coverBlur == null) {
        break missingId;
      }

      id = R.id.coverContainer;
      FrameLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.dailyTip;
      TextView dailyTip = ViewBindings.findChildViewById(rootView, id);
      if (dailyTip == null) {
        break missingId;
      }

      // Example: with bgCenter through dailyTip found but ivCover absent, id is R.id.ivCover when
      // the break runs, so ivCoverBg and startPlay are never searched.
      id = R.id.ivCover;
      PlayerCoverView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivCoverBg;
      PlayerCoverView ivCoverBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverBg == null) {
        break missingId;
      }

      id = R.id.startPlay;
      ImageView startPlay = ViewBindings.findChildViewById(rootView, id);
      if (startPlay == null) {
        break missingId;
      }

      // The root is cast here, after all seven lookups succeed, so a root that is not a
      // ConstraintLayout fails only once every child has been found.
      return new ItemChannelRadioBinding((ConstraintLayout) rootView, bgCenter, coverBlur,
          coverContainer, dailyTip, ivCover, ivCoverBg, startPlay);
    }
    // Turns the numeric ID into its package:type/entry name, so the error message shows the
    // layout's ID name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
