/*
 * Binds the item_presets_add layout: a ConstraintLayout root holding an ImageFilterView cover and
 * two ConstraintLayout Groups, hasDataGroup and noDataGroup. It also holds index and name
 * TextViews, each paired with a NoData counterpart, plus a playStatus ImageView and a sourceText
 * TextView. inflate builds the tree and bind resolves all nine children one after another. bind
 * stops at the first ID it cannot find, so a holder exists only when the whole set is present. The
 * fields are final, so the holder stays fixed to the tree it came from.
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

public final class ItemPresetsAddBinding implements ViewBinding {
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

  public ItemPresetsAddBinding(@NonNull ConstraintLayout rootView, @NonNull ImageFilterView cover,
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
  public static ItemPresetsAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root has no container-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetsAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the view its layout params without adding it.
    // The explicit addView does the attaching, and it needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_presets_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetsAddBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The nine lookups run in alphabetical ID order, from cover to sourceText, and id is
      // reassigned before each one. For example, if both nameNoData and playStatus are absent, the
      // break happens at nameNoData, id keeps that value and playStatus is never searched.
      id = R.id.cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // Groups are looked up like any other child, so a missing Group entry in the layout fails
      // binding just as a missing TextView would.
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

      // The root cast requires a ConstraintLayout at the top of the layout.
      return new ItemPresetsAddBinding((ConstraintLayout) rootView, cover, hasDataGroup, index,
          indexNoData, name, nameNoData, noDataGroup, playStatus, sourceText);
    }
    // Reached only through a break. getResourceName turns id into a name like package:id/index so
    // the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
