/*
 * Wraps the item_record_wall_grid layout and exposes its seven named children, plus the
 * FrameLayout root, as final fields. Either inflate overload builds the view tree and hands it to
 * bind. bind looks the children up in declaration order and stops at the first one it cannot find.
 * It then reports that id's resource name through CastErrorThrower instead of constructing the
 * binding, so a returned binding always has every field filled.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

public final class ItemRecordWallGridBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView addAlum;

  /**
   * Found by bind like any other child; if the view carrying R.id.blurView is not a BlurView, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BlurView blurView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView decorationImage;

  /**
   * A FrameLayout inside the layout, separate from rootView even though both are FrameLayouts;
   * bind finds it by R.id.flParent, not from the root reference.
   */
  @NonNull
  public final FrameLayout flParent;

  @NonNull
  public final ImageView shadowImage;

  public ItemRecordWallGridBinding(@NonNull FrameLayout rootView, @NonNull ImageView addAlum,
      @NonNull BlurView blurView, @NonNull CardView cardView, @NonNull ImageView coverImage,
      @NonNull ImageView decorationImage, @NonNull FrameLayout flParent,
      @NonNull ImageView shadowImage) {
    this.rootView = rootView;
    this.addAlum = addAlum;
    this.blurView = blurView;
    this.cardView = cardView;
    this.coverImage = coverImage;
    this.decorationImage = decorationImage;
    this.flParent = flParent;
    this.shadowImage = shadowImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordWallGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no LayoutParams generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordWallGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to build the root's LayoutParams here. Attaching happens afterwards
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_record_wall_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordWallGridBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addAlum;
      // findChildViewById searches only rootView's descendants and returns null when none carries
      // the id, which sends control out of the block to the error path.
      ImageView addAlum = ViewBindings.findChildViewById(rootView, id);
      if (addAlum == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.decorationImage;
      ImageView decorationImage = ViewBindings.findChildViewById(rootView, id);
      if (decorationImage == null) {
        break missingId;
      }

      id = R.id.flParent;
      FrameLayout flParent = ViewBindings.findChildViewById(rootView, id);
      if (flParent == null) {
        break missingId;
      }

      id = R.id.shadowImage;
      ImageView shadowImage = ViewBindings.findChildViewById(rootView, id);
      if (shadowImage == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new ItemRecordWallGridBinding((FrameLayout) rootView, addAlum, blurView, cardView,
          coverImage, decorationImage, flParent, shadowImage);
    }
    // Example: if blurView and cardView are both absent, the block breaks at blurView, so id still
    // holds R.id.blurView and only that name is reported; cardView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
