/*
 * Wraps the item_image_preview layout in a holder of direct view references: a RoundedFrameLayout
 * root holding a btnDelete image and an ivPreview image. The one-argument inflate passes no parent
 * to the three-argument inflate. That overload inflates the layout, optionally attaches it, and
 * then hands the root to bind for the id lookups.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedFrameLayout;

import unnamed.CastErrorThrower;

public final class ItemImagePreviewBinding implements ViewBinding {
  @NonNull
  public final RoundedFrameLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageView ivPreview;

  public ItemImagePreviewBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull ImageView btnDelete, @NonNull ImageView ivPreview) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivPreview = ivPreview;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still supplies layout params.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImagePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      return new ItemImagePreviewBinding((RoundedFrameLayout) rootView, btnDelete, ivPreview);
    }
    // Reached only through a break. id then holds btnDelete's id if that lookup failed, otherwise
    // ivPreview's, and its resource name goes into the message passed to CastErrorThrower.raise.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
