/*
 * Binds item_video_detail_recommend_skeleton: a ConstraintLayout root holding four
 * ShimmerFrameLayout placeholders for cover, info and two title lines. The inflate overloads
 * inflate the layout, attach it if asked and pass the root to bind. bind looks up
 * coverPlaceholder, infoPlaceholder, titlePlaceholder and titlePlaceholder1 in that order. A
 * binding is created only when all four are present. Any missing placeholder stops bind at that
 * id, whose resource name goes into the error message.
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
import com.facebook.shimmer.ShimmerFrameLayout;

import unnamed.CastErrorThrower;

public final class ItemVideoDetailRecommendSkeletonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShimmerFrameLayout coverPlaceholder;

  @NonNull
  public final ShimmerFrameLayout infoPlaceholder;

  @NonNull
  public final ShimmerFrameLayout titlePlaceholder;

  @NonNull
  public final ShimmerFrameLayout titlePlaceholder1;

  public ItemVideoDetailRecommendSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerFrameLayout coverPlaceholder, @NonNull ShimmerFrameLayout infoPlaceholder,
      @NonNull ShimmerFrameLayout titlePlaceholder,
      @NonNull ShimmerFrameLayout titlePlaceholder1) {
    this.rootView = rootView;
    this.coverPlaceholder = coverPlaceholder;
    this.infoPlaceholder = infoPlaceholder;
    this.titlePlaceholder = titlePlaceholder;
    this.titlePlaceholder1 = titlePlaceholder1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoDetailRecommendSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoDetailRecommendSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root parent-based layout params while still
    // returning the root itself for bind.
    View root = inflater.inflate(R.layout.item_video_detail_recommend_skeleton, parent, false);
    // Attaching here requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoDetailRecommendSkeletonBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.coverPlaceholder;
      // Each placeholder is cast on assignment to ShimmerFrameLayout, so a different view class
      // under one of these ids throws ClassCastException instead of reaching the missing-view
      // message.
      ShimmerFrameLayout coverPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (coverPlaceholder == null) {
        break missingId;
      }

      id = R.id.infoPlaceholder;
      ShimmerFrameLayout infoPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (infoPlaceholder == null) {
        break missingId;
      }

      id = R.id.titlePlaceholder;
      ShimmerFrameLayout titlePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (titlePlaceholder == null) {
        break missingId;
      }

      // titlePlaceholder1 is a separate id from titlePlaceholder, and the layout must declare
      // both.
      id = R.id.titlePlaceholder1;
      ShimmerFrameLayout titlePlaceholder1 = ViewBindings.findChildViewById(rootView, id);
      if (titlePlaceholder1 == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new ItemVideoDetailRecommendSkeletonBinding((ConstraintLayout) rootView,
          coverPlaceholder, infoPlaceholder, titlePlaceholder, titlePlaceholder1);
    }
    // If only titlePlaceholder1 is missing, id holds R.id.titlePlaceholder1, and the message ends
    // with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
