/*
 * Binds the item_presets_movable layout. It differs from the other preset holders by having delete
 * and drag ImageViews and no playStatus. It also holds the cover ImageFilterView, the hasDataGroup
 * and noDataGroup Groups, index, name and their NoData TextViews, and sourceText, all under a
 * ConstraintLayout root. inflate builds the tree, then bind looks up the ten children in a fixed
 * order. bind returns a holder with final fields only when every child is found, and otherwise
 * reports the first missing ID.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemPresetsMovableBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView cover;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView drag;

  @NonNull
  public final Group hasDataGroup;

  @NonNull
  public final TextView index;

  @NonNull
  public final TextView indexNoData;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameNoData;

  @NonNull
  public final Group noDataGroup;

  @NonNull
  public final TextView sourceText;

  public ItemPresetsMovableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView cover, @NonNull ImageView delete, @NonNull ImageView drag,
      @NonNull Group hasDataGroup, @NonNull TextView index, @NonNull TextView indexNoData,
      @NonNull TextView name, @NonNull TextView nameNoData, @NonNull Group noDataGroup,
      @NonNull TextView sourceText) {
    this.rootView = rootView;
    this.cover = cover;
    this.delete = delete;
    this.drag = drag;
    this.hasDataGroup = hasDataGroup;
    this.index = index;
    this.indexNoData = indexNoData;
    this.name = name;
    this.nameNoData = nameNoData;
    this.noDataGroup = noDataGroup;
    this.sourceText = sourceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetsMovableBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetsMovableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means parent only supplies layout params. The addView below performs the
    // attachment and requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_presets_movable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetsMovableBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Ten lookups run from cover through sourceText, with id reassigned before each one. For
      // example, if drag and sourceText are both missing, the search breaks at drag, the eighth
      // later lookups never run, and drag's ID is reported.
      id = R.id.cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // delete and drag must both exist in the layout for binding to succeed.
      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.drag;
      ImageView drag = ViewBindings.findChildViewById(rootView, id);
      if (drag == null) {
        break missingId;
      }

      id = R.id.hasDataGroup;
      Group hasDataGroup = ViewBindings.findChildViewById(rootView, id);
      if (hasDataGroup == null) {
        break missingId;
      }

      id = R.id.index;
      TextView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = R.id.indexNoData;
      TextView indexNoData = ViewBindings.findChildViewById(rootView, id);
      if (indexNoData == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nameNoData;
      TextView nameNoData = ViewBindings.findChildViewById(rootView, id);
      if (nameNoData == null) {
        break missingId;
      }

      id = R.id.noDataGroup;
      Group noDataGroup = ViewBindings.findChildViewById(rootView, id);
      if (noDataGroup == null) {
        break missingId;
      }

      id = R.id.sourceText;
      TextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a ConstraintLayout.
      return new ItemPresetsMovableBinding((ConstraintLayout) rootView, cover, delete, drag,
          hasDataGroup, index, indexNoData, name, nameNoData, noDataGroup, sourceText);
    }
    // Reached only by break. The ID becomes a name such as package:id/drag for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
