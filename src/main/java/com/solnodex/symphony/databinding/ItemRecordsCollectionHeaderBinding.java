/*
 * Wraps the item_records_collection_header layout and exposes seven children of its
 * ConstraintLayout root as final fields: two titles, four text values and a divider. Both inflate
 * overloads build the tree and call bind. bind searches for the children in declaration order,
 * stopping at the first one not found. It constructs the binding only after all seven are present,
 * and otherwise hands that missing id's resource name to CastErrorThrower.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemRecordsCollectionHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as DynaTextView; the others below are plain TextView, so bind's assignments check a
   * different type for these two.
   */
  @NonNull
  public final DynaTextView totalCollectionTitle;

  @NonNull
  public final DynaTextView totalSpendTitle;

  @NonNull
  public final TextView tvTotalCollection;

  @NonNull
  public final TextView tvTotalCollectionDec;

  @NonNull
  public final TextView tvTotalSpend;

  @NonNull
  public final TextView tvTotalSpendDec;

  /**
   * Declared as plain View, so any view type carrying R.id.vDiv satisfies bind.
   */
  @NonNull
  public final View vDiv;

  /**
   * Stores the references with no null or type checks; bind is the path that guarantees all seven
   * exist.
   */
  public ItemRecordsCollectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull DynaTextView totalCollectionTitle, @NonNull DynaTextView totalSpendTitle,
      @NonNull TextView tvTotalCollection, @NonNull TextView tvTotalCollectionDec,
      @NonNull TextView tvTotalSpend, @NonNull TextView tvTotalSpendDec, @NonNull View vDiv) {
    this.rootView = rootView;
    this.totalCollectionTitle = totalCollectionTitle;
    this.totalSpendTitle = totalSpendTitle;
    this.tvTotalCollection = tvTotalCollection;
    this.tvTotalCollectionDec = tvTotalCollectionDec;
    this.tvTotalSpend = tvTotalSpend;
    this.tvTotalSpendDec = tvTotalSpendDec;
    this.vDiv = vDiv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordsCollectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot generate LayoutParams for the root from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordsCollectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's LayoutParams here; addView below needs it to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_records_collection_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordsCollectionHeaderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.totalCollectionTitle;
      // findChildViewById looks through rootView's descendants and returns null when none has the
      // id; a wrong view type instead surfaces as ClassCastException on this assignment.
      DynaTextView totalCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalCollectionTitle == null) {
        break missingId;
      }

      id = R.id.totalSpendTitle;
      DynaTextView totalSpendTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalSpendTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalCollection;
      // From here the views are typed TextView, so any TextView subclass under these ids is
      // accepted.
      TextView tvTotalCollection = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCollection == null) {
        break missingId;
      }

      id = R.id.tvTotalCollectionDec;
      TextView tvTotalCollectionDec = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCollectionDec == null) {
        break missingId;
      }

      id = R.id.tvTotalSpend;
      TextView tvTotalSpend = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSpend == null) {
        break missingId;
      }

      id = R.id.tvTotalSpendDec;
      TextView tvTotalSpendDec = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSpendDec == null) {
        break missingId;
      }

      id = R.id.vDiv;
      // No type cast applies for a plain View, so only a missing id can fail this step.
      View vDiv = ViewBindings.findChildViewById(rootView, id);
      if (vDiv == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the ConstraintLayout cast requires that root
      // type.
      return new ItemRecordsCollectionHeaderBinding((ConstraintLayout) rootView, totalCollectionTitle, totalSpendTitle, tvTotalCollection, tvTotalCollectionDec, tvTotalSpend, tvTotalSpendDec, vDiv);
    }
    // Example: with tvTotalSpend and vDiv both absent, the block breaks at tvTotalSpend, so only
    // that name reaches the message and vDiv is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
