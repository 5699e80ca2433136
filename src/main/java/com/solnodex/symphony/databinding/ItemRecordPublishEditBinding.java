/*
 * Binds an editable row of the record publish list, R.layout.item_record_publish_edit, to typed
 * fields. The row holds a DynaRecordCoverView cover, delete and drag icons, artist and title text,
 * and a divider. inflate builds the row and calls bind, which resolves the six children in order
 * and casts the root to ConstraintLayout before constructing the binding. Any absent id stops the
 * lookups and is reported by resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.functional.ui.record.DynaRecordCoverView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemRecordPublishEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * findChildViewById is generic, so assigning its result here casts implicitly. The layout must
   * declare this exact type or a ClassCastException follows.
   */
  @NonNull
  public final DynaRecordCoverView ivCover;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDrag;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores references. Parameter order matches the call in bind, where ivDelete and ivDrag
   * share a type and could be swapped without a compile error.
   */
  public ItemRecordPublishEditBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull DynaRecordCoverView ivCover, @NonNull ImageView ivDelete, @NonNull ImageView ivDrag,
      @NonNull TextView tvArtist, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivCover = ivCover;
    this.ivDelete = ivDelete;
    this.ivDrag = ivDrag;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordPublishEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so the returned root is the row itself. When attachToParent is true,
   * parent must be non-null for addView.
   */
  @NonNull
  public static ItemRecordPublishEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_record_publish_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemRecordPublishEditBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it at the first missing view. With
    // divider and ivCover found but ivDelete absent, the message names ivDelete.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivCover;
      DynaRecordCoverView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivDrag;
      ImageView ivDrag = ViewBindings.findChildViewById(rootView, id);
      if (ivDrag == null) {
        break missingId;
      }

      id = R.id.tvArtist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemRecordPublishEditBinding((ConstraintLayout) rootView, divider, ivCover,
          ivDelete, ivDrag, tvArtist, tvTitle);
    }
    // Converts the remembered id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
