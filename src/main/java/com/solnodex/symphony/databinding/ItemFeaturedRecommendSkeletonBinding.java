/*
 * Wraps the item_featured_recommend_skeleton layout, whose four children are all
 * ShimmerFrameLayout placeholders for an image, a title, a subtitle and a bottom text line.
 * inflate builds the layout and passes its root to bind, and bind finds the four placeholders by
 * ID in a fixed order. A binding exists only when all four are found, so callers can use each
 * field without a null check.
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

public final class ItemFeaturedRecommendSkeletonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * All four placeholder fields have the same type, so a mix-up between IDs in the layout would
   * not show up as a type error.
   */
  @NonNull
  public final ShimmerFrameLayout bottomTextPlaceholder;

  @NonNull
  public final ShimmerFrameLayout imagePlaceholder;

  @NonNull
  public final ShimmerFrameLayout subtitlePlaceholder;

  @NonNull
  public final ShimmerFrameLayout titlePlaceholder;

  public ItemFeaturedRecommendSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShimmerFrameLayout bottomTextPlaceholder,
      @NonNull ShimmerFrameLayout imagePlaceholder,
      @NonNull ShimmerFrameLayout subtitlePlaceholder, @NonNull ShimmerFrameLayout titlePlaceholder) {
    this.rootView = rootView;
    this.bottomTextPlaceholder = bottomTextPlaceholder;
    this.imagePlaceholder = imagePlaceholder;
    this.subtitlePlaceholder = subtitlePlaceholder;
    this.titlePlaceholder = titlePlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedRecommendSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedRecommendSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at this point; if attachToParent is true, parent must not
    // be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_featured_recommend_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedRecommendSkeletonBinding bind(@NonNull View rootView) {
    int id;
    // A missing placeholder breaks out of this labeled block, and id keeps the ID being searched
    // at that moment.
    missingId: {
      id = R.id.bottomTextPlaceholder;
      ShimmerFrameLayout bottomTextPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextPlaceholder == null) {
        break missingId;
      }

      // Example: if bottomTextPlaceholder exists but imagePlaceholder does not, the break happens
      // here and the error names imagePlaceholder.
      id = R.id.imagePlaceholder;
      ShimmerFrameLayout imagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaceholder == null) {
        break missingId;
      }

      id = R.id.subtitlePlaceholder;
      ShimmerFrameLayout subtitlePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePlaceholder == null) {
        break missingId;
      }

      id = R.id.titlePlaceholder;
      ShimmerFrameLayout titlePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (titlePlaceholder == null) {
        break missingId;
      }

      return new ItemFeaturedRecommendSkeletonBinding((ConstraintLayout) rootView,
          bottomTextPlaceholder, imagePlaceholder, subtitlePlaceholder, titlePlaceholder);
    }
    // getResourceName maps the numeric ID back to its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
