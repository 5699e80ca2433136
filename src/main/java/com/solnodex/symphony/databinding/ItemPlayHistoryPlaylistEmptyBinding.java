/*
 * Binds the item_play_history_playlist_empty layout, whose cover, subtitle and title are all
 * RoundedViews inside a ConstraintLayout root. inflate produces the tree and bind resolves the
 * three children in turn. bind returns a holder only when all three are found; otherwise it
 * reports the first missing ID. The holder's final fields keep it bound to one tree.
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

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedView;

import unnamed.CastErrorThrower;

public final class ItemPlayHistoryPlaylistEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundedView cover;

  @NonNull
  public final RoundedView subtitle;

  @NonNull
  public final RoundedView title;

  public ItemPlayHistoryPlaylistEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedView cover, @NonNull RoundedView subtitle, @NonNull RoundedView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayHistoryPlaylistEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayHistoryPlaylistEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only supplies layout params. The addView below does the
    // attaching and needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_play_history_playlist_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayHistoryPlaylistEmptyBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The order is cover, subtitle, then title. Because id is set before each search, a break
      // always leaves id on the first absent child; with subtitle missing, id is R.id.subtitle and
      // title is not looked up.
      id = R.id.cover;
      RoundedView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.subtitle;
      RoundedView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      RoundedView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ItemPlayHistoryPlaylistEmptyBinding((ConstraintLayout) rootView, cover, subtitle,
          title);
    }
    // Converts the failing int ID into its resource name, such as package:id/cover, for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
