/*
 * Wraps the item_feed_top_topic layout: a description text, a title text and the LinearLayout that
 * holds the title row. inflate creates the layout and forwards its root to bind. bind resolves
 * desc, llTitle and title by ID in that order and builds the binding only when all three exist;
 * otherwise it reports the first missing ID.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemFeedTopTopicBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DynaTextView desc;

  /**
   * The title row container, found by its own ID; the title text is a separate view with another
   * ID.
   */
  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final DynaTextView title;

  public ItemFeedTopTopicBinding(@NonNull ConstraintLayout rootView, @NonNull DynaTextView desc,
      @NonNull LinearLayout llTitle, @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.llTitle = llTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedTopTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedTopTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the layout params only; when attachToParent is true, addView runs on parent,
    // which must then not be null.
    View root = inflater.inflate(R.layout.item_feed_top_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedTopTopicBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id left at the ID it was searching for, so the error
    // names it.
    missingId: {
      id = R.id.desc;
      DynaTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      // Example: if desc and llTitle are found but title is not, id equals R.id.title when the
      // block is left.
      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast after all three lookups, so a root that is not a ConstraintLayout fails
      // only after every child was found.
      return new ItemFeedTopTopicBinding((ConstraintLayout) rootView, desc, llTitle, title);
    }
    // Converts the ID to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
