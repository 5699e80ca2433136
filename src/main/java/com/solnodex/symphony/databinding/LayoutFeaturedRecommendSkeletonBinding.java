/*
 * Binds R.layout.layout_featured_recommend_skeleton to a ConstraintLayout root and its single
 * required child, bannerHolder. inflate creates the tree and passes the root to bind, which
 * performs the one lookup before constructing the binding.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutFeaturedRecommendSkeletonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout bannerHolder;

  public LayoutFeaturedRecommendSkeletonBinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout bannerHolder) {
    this.root = root;
    this.bannerHolder = bannerHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutFeaturedRecommendSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true; the root is added to it manually
   * after inflating with attachToRoot false.
   */
  @NonNull
  public static LayoutFeaturedRecommendSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_featured_recommend_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFeaturedRecommendSkeletonBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break always leaves id equal to R.id.bannerHolder, so the failure
    // message can only name that resource.
    missingId: {
      id = R.id.bannerHolder;
      FrameLayout bannerHolder = ViewBindings.findChildViewById(rootView, id);
      if (bannerHolder == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new LayoutFeaturedRecommendSkeletonBinding((ConstraintLayout) rootView, bannerHolder);
    }
    // return null after fail is reached only if fail returns normally.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
