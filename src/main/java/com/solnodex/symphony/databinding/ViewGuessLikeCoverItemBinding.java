/*
 * Binds the view_guess_like_cover_item layout, whose root is a MaterialCardView holding a BlurView
 * and an ImageFilterView. inflate creates the root and passes it to bind, which finds the two
 * children by id. The root is exposed under two fields, rootView and card.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.google.android.material.card.MaterialCardView;

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

public final class ViewGuessLikeCoverItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageFilterView image;

  public ViewGuessLikeCoverItemBinding(@NonNull MaterialCardView rootView,
      @NonNull BlurView blurView, @NonNull MaterialCardView card, @NonNull ImageFilterView image) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.card = card;
    this.image = image;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGuessLikeCoverItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGuessLikeCoverItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, the root is added
    // by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_guess_like_cover_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGuessLikeCoverItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      // card is the root itself rather than a looked-up child, so no id is set and no null check
      // is needed. card and rootView end up referencing the same object.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.image;
      ImageFilterView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Both the rootView argument and card come from casting the same root, so a root that is not
      // a MaterialCardView already fails at the earlier cast.
      return new ViewGuessLikeCoverItemBinding((MaterialCardView) rootView, blurView, card, image);
    }
    // id still holds the id of the lookup that broke out, which is either R.id.blurView or
    // R.id.image.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
