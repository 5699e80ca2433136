/*
 * Wraps the item_record_wall layout, whose root is cast to FrameLayout, and holds its delete
 * button, cover and cover background as final fields so callers reach each view without their own
 * lookups. Both inflate overloads end in bind. bind checks the three children in a fixed order and
 * builds the binding only when every one is found; otherwise it passes the first missing id to
 * CastErrorThrower.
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

public final class ItemRecordWallBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageFilterView ivCover;

  @NonNull
  public final ImageView ivCoverBg;

  /**
   * Stores the given views without any checks; only the bind path confirms that all of them were
   * found under one inflated root.
   */
  public ItemRecordWallBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ImageFilterView ivCover, @NonNull ImageView ivCoverBg) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivCover = ivCover;
    this.ivCoverBg = ivCoverBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordWallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup from which to build LayoutParams for the
    // layout's root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root's LayoutParams from
    // parent. The optional attach is done by hand below, so parent must be non-null whenever
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_record_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordWallBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageFilterView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivCoverBg;
      ImageView ivCoverBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverBg == null) {
        break missingId;
      }

      return new ItemRecordWallBinding((FrameLayout) rootView, btnDelete, ivCover, ivCoverBg);
    }
    // getResourceName turns the int id into its full resource name, of the form
    // package:id/ivCover, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if throwError returns instead of throwing.
    return null;
  }
}
