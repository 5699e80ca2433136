/*
 * Wraps the item_record_wall_pre layout, a FrameLayout root with a cover image and a cover
 * background, and hands out those views as final fields. Every inflate path goes through bind.
 * bind finds the two children in order and either constructs the binding or reports the first
 * missing id through CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemRecordWallPreBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageFilterView ivCover;

  @NonNull
  public final ImageView ivCoverBg;

  /**
   * Takes the views as given without checks; bind is the path that guarantees they belong to one
   * inflated root.
   */
  public ItemRecordWallPreBinding(@NonNull FrameLayout rootView,
      @NonNull ImageFilterView ivCover, @NonNull ImageView ivCoverBg) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivCoverBg = ivCoverBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordWallPreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordWallPreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams at this point; when attachToParent is true,
    // parent must not be null for the addView below.
    View root = inflater.inflate(R.layout.item_record_wall_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordWallPreBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivCover;
      // The assignment throws ClassCastException if the view with R.id.ivCover exists but is not
      // an ImageFilterView.
      ImageFilterView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivCoverBg;
      ImageView ivCoverBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverBg == null) {
        break missingId;
      }

      // The FrameLayout cast requires the layout root to be that type.
      return new ItemRecordWallPreBinding((FrameLayout) rootView, ivCover, ivCoverBg);
    }
    // id still holds whichever lookup failed: R.id.ivCover if the first was missing, otherwise
    // R.id.ivCoverBg.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Only reached if throwError returns normally.
    return null;
  }
}
