/*
 * Wraps the item_records_collection_group_select layout, a LinearLayout root with count and title
 * text views, and exposes them as final fields. Both inflate overloads lead to bind. bind checks
 * count before title, builds the binding only if both exist, and otherwise reports the first
 * missing id through CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemRecordsCollectionGroupSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DynaTextView count;

  @NonNull
  public final DynaTextView title;

  /**
   * Accepts the views as given; only bind checks that each was found.
   */
  public ItemRecordsCollectionGroupSelectBinding(@NonNull LinearLayout rootView,
      @NonNull DynaTextView count, @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.count = count;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordsCollectionGroupSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without LayoutParams generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordsCollectionGroupSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams only; attaching is a separate addView call that requires parent
    // to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_records_collection_group_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordsCollectionGroupSelectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.count;
      // If count is missing, title is never searched and the error names count alone.
      DynaTextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemRecordsCollectionGroupSelectBinding((LinearLayout) rootView, count, title);
    }
    // The id left in id is the one whose lookup returned null, turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if throwError does not throw.
    return null;
  }
}
