/*
 * Wraps the item_records_collection_grid layout: a ConstraintLayout root holding a
 * DynaRecordCoverView and a shadow image. The inflate overloads both route through bind, which
 * looks up the two children in order. It constructs the binding only when both are found, and
 * otherwise passes the first missing id's resource name to CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.functional.ui.record.DynaRecordCoverView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemRecordsCollectionGridBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled by bind from R.id.coverView; the assignment there throws ClassCastException if that
   * view is not a DynaRecordCoverView.
   */
  @NonNull
  public final DynaRecordCoverView coverView;

  @NonNull
  public final ImageView ivShadow;

  public ItemRecordsCollectionGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull DynaRecordCoverView coverView, @NonNull ImageView ivShadow) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.ivShadow = ivShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordsCollectionGridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's LayoutParams are not built from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordsCollectionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but never attached here; the manual addView below runs only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_records_collection_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordsCollectionGridBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.coverView;
      // Returns null when no descendant of rootView has this id, which skips the remaining lookup
      // and jumps to the error report.
      DynaRecordCoverView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.ivShadow;
      ImageView ivShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivShadow == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws if the layout root is some other type.
      return new ItemRecordsCollectionGridBinding((ConstraintLayout) rootView, coverView, ivShadow);
    }
    // For example, a missing shadow gives a name ending in id/ivShadow, because id was set just
    // before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
