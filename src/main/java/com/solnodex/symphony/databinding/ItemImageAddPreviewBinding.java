/*
 * Binds the views of the item_image_add_preview layout. inflate builds the view tree. bind then
 * looks up the addImageSlot and tvAddImage children by id and wraps them in one holder of final
 * fields, with the root cast to RoundedFrameLayout. Callers read those fields instead of calling
 * findViewById again, and getRoot returns the root view so it can be placed in a parent.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedFrameLayout;

import unnamed.CastErrorThrower;

public final class ItemImageAddPreviewBinding implements ViewBinding {
  @NonNull
  public final RoundedFrameLayout rootView;

  @NonNull
  public final ConstraintLayout addImageSlot;

  @NonNull
  public final LinearLayout tvAddImage;

  public ItemImageAddPreviewBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull ConstraintLayout addImageSlot, @NonNull LinearLayout tvAddImage) {
    this.rootView = rootView;
    this.addImageSlot = addImageSlot;
    this.tvAddImage = tvAddImage;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageAddPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageAddPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so the parent only supplies layout params. Attaching
    // happens separately below, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_image_add_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageAddPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so after a break it names the first child that was not
    // found, checked in the order addImageSlot then tvAddImage.
    missingId: {
      id = R.id.addImageSlot;
      ConstraintLayout addImageSlot = ViewBindings.findChildViewById(rootView, id);
      if (addImageSlot == null) {
        break missingId;
      }

      id = R.id.tvAddImage;
      LinearLayout tvAddImage = ViewBindings.findChildViewById(rootView, id);
      if (tvAddImage == null) {
        break missingId;
      }

      return new ItemImageAddPreviewBinding((RoundedFrameLayout) rootView, addImageSlot,
          tvAddImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
