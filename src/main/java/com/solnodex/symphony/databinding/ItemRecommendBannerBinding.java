/*
 * Binds the item_recommend_banner layout, a ConstraintLayout root holding a Banner from the
 * com.youth.banner library and a plain View called track1. inflate builds the tree and bind finds
 * the two children in order. bind either returns a holder with final fields or reports the first
 * ID it could not find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.youth.banner.Banner;

import unnamed.CastErrorThrower;

public final class ItemRecommendBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final View track1;

  public ItemRecommendBannerBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull View track1) {
    this.rootView = rootView;
    this.banner = banner;
    this.track1 = track1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent is used only for layout params. The explicit addView
    // attaches the view and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_recommend_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendBannerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // banner is searched before track1, so if both are missing, R.id.banner is the ID reported.
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.track1;
      // Typed as plain View, so any view class with this ID passes; only its presence matters.
      View track1 = ViewBindings.findChildViewById(rootView, id);
      if (track1 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemRecommendBannerBinding((ConstraintLayout) rootView, banner, track1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
