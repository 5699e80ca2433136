/*
 * Binds the item_play_history_playlist layout. inflate creates the view tree and passes it to
 * bind, which finds six children and wraps them with the ConstraintLayout root. The children are
 * three ImageViews (arrow, checkmark, mark), an ImageFilterView cover and two TextViews (subtitle,
 * title). The six lookups run in a fixed order and stop at the first ID not found, so a holder is
 * only built when every child exists. The fields are final and assigned once, so callers read them
 * directly and never re-query the tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemPlayHistoryPlaylistBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final ImageFilterView cover;

  @NonNull
  public final ImageView mark;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public ItemPlayHistoryPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull ImageView checkmark, @NonNull ImageFilterView cover,
      @NonNull ImageView mark, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.checkmark = checkmark;
    this.cover = cover;
    this.mark = mark;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayHistoryPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayHistoryPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from it without
    // adding the view. Attaching happens only in the explicit addView, which fails if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_play_history_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayHistoryPlaylistBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup, so the break always leaves id naming the view that
      // failed. For example, if cover and mark are both absent, the lookup stops at cover and mark
      // is never searched.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.checkmark;
      ImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.cover;
      // The lookup is generic, so the result is typed as ImageFilterView by assignment. A view
      // with this ID of an unrelated class would fail the implicit cast.
      ImageFilterView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.mark;
      ImageView mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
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

      // The root cast needs the layout's top view to be a ConstraintLayout.
      return new ItemPlayHistoryPlaylistBinding((ConstraintLayout) rootView, arrow, checkmark,
          cover, mark, subtitle, title);
    }
    // Reached only by a break. The int ID becomes a name of the form package:id/entry so the
    // message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
