/*
 * Binds one row of the favorite-list layout, R.layout.item_record_box_favorite_list, to typed
 * fields. The row has a title and subtitle, an arrow and a checkmark, a divider, a CardView named
 * coverP, four ImageFilterView covers and three BlurView layers. inflate builds the tree and calls
 * bind, which looks up all thirteen children in a fixed order. The binding is built only if every
 * child is present. The first id not found ends the search and is reported by its resource name.
 * The root must be a ConstraintLayout for the final cast.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import eightbitlab.com.blurview.BlurView;

import unnamed.CastErrorThrower;

public final class ItemRecordBoxFavoriteListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Blur layers exist only for cover2 through cover4; cover has no matching BlurView field.
   */
  @NonNull
  public final BlurView blurCover2;

  @NonNull
  public final BlurView blurCover3;

  @NonNull
  public final BlurView blurCover4;

  @NonNull
  public final ImageView checkmark;

  /**
   * The four cover fields are separate views, each found by its own id.
   */
  @NonNull
  public final ImageFilterView cover;

  @NonNull
  public final ImageFilterView cover2;

  @NonNull
  public final ImageFilterView cover3;

  @NonNull
  public final ImageFilterView cover4;

  @NonNull
  public final CardView coverP;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Stores references only. Argument order must match the call at the end of bind: several
   * parameters share a type, so a swapped pair would still compile.
   */
  public ItemRecordBoxFavoriteListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull BlurView blurCover2, @NonNull BlurView blurCover3,
      @NonNull BlurView blurCover4, @NonNull ImageView checkmark, @NonNull ImageFilterView cover,
      @NonNull ImageFilterView cover2, @NonNull ImageFilterView cover3,
      @NonNull ImageFilterView cover4, @NonNull CardView coverP, @NonNull View divider,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.blurCover2 = blurCover2;
    this.blurCover3 = blurCover3;
    this.blurCover4 = blurCover4;
    this.checkmark = checkmark;
    this.cover = cover;
    this.cover2 = cover2;
    this.cover3 = cover3;
    this.cover4 = cover4;
    this.coverP = coverP;
    this.divider = divider;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordBoxFavoriteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordBoxFavoriteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the ConstraintLayout root itself, which bind casts; a non-null
    // parent only contributes layout params here.
    View root = inflater.inflate(R.layout.item_record_box_favorite_list, parent, false);
    // Manual attach; requires parent to be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRecordBoxFavoriteListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so a break reports the first gap. If cover3 is absent,
    // arrow through cover2 succeed, id is left at R.id.cover3, and the lookups for cover4 through
    // title never run.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.blurCover2;
      BlurView blurCover2 = ViewBindings.findChildViewById(rootView, id);
      if (blurCover2 == null) {
        break missingId;
      }

      id = R.id.blurCover3;
      BlurView blurCover3 = ViewBindings.findChildViewById(rootView, id);
      if (blurCover3 == null) {
        break missingId;
      }

      id = R.id.blurCover4;
      BlurView blurCover4 = ViewBindings.findChildViewById(rootView, id);
      if (blurCover4 == null) {
        break missingId;
      }

      id = R.id.checkmark;
      ImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover2;
      ImageFilterView cover2 = ViewBindings.findChildViewById(rootView, id);
      if (cover2 == null) {
        break missingId;
      }

      id = R.id.cover3;
      ImageFilterView cover3 = ViewBindings.findChildViewById(rootView, id);
      if (cover3 == null) {
        break missingId;
      }

      id = R.id.cover4;
      ImageFilterView cover4 = ViewBindings.findChildViewById(rootView, id);
      if (cover4 == null) {
        break missingId;
      }

      id = R.id.coverP;
      CardView coverP = ViewBindings.findChildViewById(rootView, id);
      if (coverP == null) {
        break missingId;
      }

      id = R.id.divider;
      // Looked up as a plain View, so the divider may be of any view type in the layout.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Passes the thirteen children in constructor order. The cast is the only check made on the
      // root's type.
      return new ItemRecordBoxFavoriteListBinding((ConstraintLayout) rootView, arrow, blurCover2,
          blurCover3, blurCover4, checkmark, cover, cover2, cover3, cover4, coverP, divider,
          subtitle, title);
    }
    // Reached only by a break; the message names the full resource of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
