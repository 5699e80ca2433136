/*
 * Wraps the item_records_collection_linear layout: a ConstraintLayout root with an action image
 * and a DynaReleaseCardView. Each inflate overload ends in bind. bind finds the two children in
 * order and either builds the binding or reports the first missing id through CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.functional.ui.record.DynaReleaseCardView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemRecordsCollectionLinearBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found by bind under R.id.action; an ImageView of any subclass satisfies the assignment.
   */
  @NonNull
  public final ImageView action;

  /**
   * bind's assignment throws ClassCastException if the view with this id is not a
   * DynaReleaseCardView.
   */
  @NonNull
  public final DynaReleaseCardView releaseCardView;

  /**
   * Stores the views unchecked; the guarantee that both exist comes only from bind.
   */
  public ItemRecordsCollectionLinearBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView action, @NonNull DynaReleaseCardView releaseCardView) {
    this.rootView = rootView;
    this.action = action;
    this.releaseCardView = releaseCardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordsCollectionLinearBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container LayoutParams are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordsCollectionLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for LayoutParams only; the later addView requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_records_collection_linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordsCollectionLinearBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action;
      // A null result here skips the releaseCardView lookup and reports R.id.action.
      ImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.releaseCardView;
      DynaReleaseCardView releaseCardView = ViewBindings.findChildViewById(rootView, id);
      if (releaseCardView == null) {
        break missingId;
      }

      // The ConstraintLayout cast fails with ClassCastException if the layout root is another
      // type.
      return new ItemRecordsCollectionLinearBinding((ConstraintLayout) rootView, action,
          releaseCardView);
    }
    // Turns the failed id into its full resource name so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
