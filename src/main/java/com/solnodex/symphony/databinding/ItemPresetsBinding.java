/*
 * Binds the item_presets layout. Its children match the presets-add holder's: a cover
 * ImageFilterView, hasDataGroup and noDataGroup Groups, index, name and their NoData TextViews, a
 * playStatus ImageView and a sourceText TextView, all under a ConstraintLayout root. inflate
 * creates the tree, then bind searches for the nine IDs in order and stops at the first one that
 * is absent. Only a full match yields a holder, whose final fields are read directly by callers.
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

public final class ItemPresetsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView cover;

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
  public final ImageView playStatus;

  @NonNull
  public final TextView sourceText;

  public ItemPresetsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageFilterView cover,
      @NonNull Group hasDataGroup, @NonNull TextView index, @NonNull TextView indexNoData,
      @NonNull TextView name, @NonNull TextView nameNoData, @NonNull Group noDataGroup,
      @NonNull ImageView playStatus, @NonNull TextView sourceText) {
    this.rootView = rootView;
    this.cover = cover;
    this.hasDataGroup = hasDataGroup;
    this.index = index;
    this.indexNoData = indexNoData;
    this.name = name;
    this.nameNoData = nameNoData;
    this.noDataGroup = noDataGroup;
    this.playStatus = playStatus;
    this.sourceText = sourceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params, because attachToRoot is false.
    // Attaching is left to the addView below, which needs a non-null parent if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_presets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Search order is cover, hasDataGroup, index, indexNoData, name, nameNoData, noDataGroup,
      // playStatus, sourceText. Because id is set before each search, a break leaves id on the
      // earliest absent one; with index missing, id is R.id.index and the remaining six are
      // skipped.
      id = R.id.cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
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

      id = R.id.playStatus;
      ImageView playStatus = ViewBindings.findChildViewById(rootView, id);
      if (playStatus == null) {
        break missingId;
      }

      id = R.id.sourceText;
      TextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; otherwise it throws ClassCastException.
      return new ItemPresetsBinding((ConstraintLayout) rootView, cover, hasDataGroup, index,
          indexNoData, name, nameNoData, noDataGroup, playStatus, sourceText);
    }
    // Reached only via break. The int ID is turned into its package:id/entry name so the failure
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
