/*
 * Wraps the item_feed_album_preview layout, which holds a record cover view and a name text view
 * below a ConstraintLayout root. inflate builds the layout and passes its root to bind, and bind
 * looks up the two children in order and names the first one it cannot find in an error.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.functional.ui.record.DynaRecordCoverView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemFeedAlbumPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DynaRecordCoverView coverView;

  @NonNull
  public final DynaTextView tvName;

  /**
   * Takes views that have already been found; the public constructor does no checks of its own, so
   * building a binding by hand skips the ID lookups that bind does.
   */
  public ItemFeedAlbumPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull DynaRecordCoverView coverView, @NonNull DynaTextView tvName) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedAlbumPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedAlbumPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.item_feed_album_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedAlbumPreviewBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the ID that was not found; coverView is checked before tvName.
    missingId: {
      id = R.id.coverView;
      DynaRecordCoverView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.tvName;
      DynaTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when both children were found, and the cast needs the root to be a
      // ConstraintLayout.
      return new ItemFeedAlbumPreviewBinding((ConstraintLayout) rootView, coverView, tvName);
    }
    // Builds the error text from the ID's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
