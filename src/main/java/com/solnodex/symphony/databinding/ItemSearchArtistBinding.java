/*
 * Wraps the item_search_artist layout, a LinearLayout root with an action image, a cover, a
 * profile text and a title text, and exposes them as final fields. Both inflate overloads route
 * through bind. bind finds the four children in order and either builds the binding or reports the
 * first missing id through CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemSearchArtistBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled by bind from R.id.iv_action; the field names here are camel-case while the ids looked
   * up are snake_case, so each field must be matched to its id by hand when either changes.
   */
  @NonNull
  public final ImageView ivAction;

  /**
   * bind's assignment throws ClassCastException if the view with R.id.iv_cover is not an
   * ImageFilterView.
   */
  @NonNull
  public final ImageFilterView ivCover;

  @NonNull
  public final DynaTextView tvProfile;

  @NonNull
  public final DynaTextView tvTitle;

  /**
   * Takes the views as given; only bind guarantees all four exist.
   */
  public ItemSearchArtistBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAction,
      @NonNull ImageFilterView ivCover, @NonNull DynaTextView tvProfile,
      @NonNull DynaTextView tvTitle) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.ivCover = ivCover;
    this.tvProfile = tvProfile;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchArtistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no container LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes LayoutParams only; addView below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchArtistBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // findChildViewById returns null when no descendant of rootView has this id, which skips the
      // other three lookups.
      id = R.id.iv_action;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageFilterView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_profile;
      DynaTextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      id = R.id.tv_title;
      DynaTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout root is another type.
      return new ItemSearchArtistBinding((LinearLayout) rootView, ivAction, ivCover, tvProfile,
          tvTitle);
    }
    // The reported name uses the snake_case id, for example one ending in id/tv_profile, not the
    // field name tvProfile.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if throwError returns instead of throwing.
    return null;
  }
}
