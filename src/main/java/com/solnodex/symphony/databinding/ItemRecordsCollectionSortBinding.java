/*
 * Wraps the item_records_collection_sort layout, a LinearLayout root with a checked image and a
 * title, and holds those views as final fields. Both inflate overloads go through bind. bind looks
 * up checked before title and constructs the binding only when both are found; otherwise it
 * reports the first missing id to CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemRecordsCollectionSortBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final DynaTextView title;

  /**
   * Keeps the given views unchecked; only bind confirms each was found.
   */
  public ItemRecordsCollectionSortBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checked, @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.checked = checked;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordsCollectionSortBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's LayoutParams are not derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordsCollectionSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes the root's LayoutParams but is not attached to here; addView below needs
    // parent non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_records_collection_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordsCollectionSortBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.checked;
      // Null when no descendant of rootView has R.id.checked; title is then never looked up.
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ItemRecordsCollectionSortBinding((LinearLayout) rootView, checked, title);
    }
    // id holds the failed lookup's id, R.id.checked or R.id.title, which becomes the resource name
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Only reached if throwError returns.
    return null;
  }
}
