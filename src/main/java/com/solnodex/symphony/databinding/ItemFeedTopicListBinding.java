/*
 * Wraps the item_feed_topic_list layout: a fixed item with its own container, text and background
 * image, a RecyclerView list, a track view and two shadow views. inflate creates the layout and
 * passes its root to bind. bind resolves seven children by ID in a fixed order and builds the
 * binding only when all of them exist, naming the first missing ID in an error otherwise.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemFeedTopicListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout fixedCl;

  @NonNull
  public final DynaTextView fixedItem;

  @NonNull
  public final ImageView fixedItemBg;

  @NonNull
  public final RecyclerView rcvList;

  /**
   * Typed as plain View, so callers get no methods specific to whatever widget the layout declares
   * for it.
   */
  @NonNull
  public final View track;

  /**
   * Looked up by R.id.view_shadow1; the field name drops the underscore, but an error message will
   * show the ID with it.
   */
  @NonNull
  public final View viewShadow1;

  @NonNull
  public final View viewShadow2;

  public ItemFeedTopicListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fixedCl, @NonNull DynaTextView fixedItem,
      @NonNull ImageView fixedItemBg, @NonNull RecyclerView rcvList, @NonNull View track,
      @NonNull View viewShadow1, @NonNull View viewShadow2) {
    this.rootView = rootView;
    this.fixedCl = fixedCl;
    this.fixedItem = fixedItem;
    this.fixedItemBg = fixedItemBg;
    this.rcvList = rcvList;
    this.track = track;
    this.viewShadow1 = viewShadow1;
    this.viewShadow2 = viewShadow2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedTopicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; attaching needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_feed_topic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedTopicListBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and keeps the failed ID in id.
    missingId: {
      id = R.id.fixedCl;
      ConstraintLayout fixedCl = ViewBindings.findChildViewById(rootView, id);
      if (fixedCl == null) {
        break missingId;
      }

      id = R.id.fixedItem;
      DynaTextView fixedItem = ViewBindings.findChildViewById(rootView, id);
      if (fixedItem == null) {
        break missingId;
      }

      id = R.id.fixedItemBg;
      ImageView fixedItemBg = ViewBindings.findChildViewById(rootView, id);
      if (fixedItemBg == null) {
        break missingId;
      }

      id = R.id.rcvList;
      RecyclerView rcvList = ViewBindings.findChildViewById(rootView, id);
      if (rcvList == null) {
        break missingId;
      }

      // Example: with fixedCl through rcvList found but track missing, id is R.id.track at the
      // break and neither shadow view is searched.
      id = R.id.track;
      View track = ViewBindings.findChildViewById(rootView, id);
      if (track == null) {
        break missingId;
      }

      id = R.id.view_shadow1;
      View viewShadow1 = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow1 == null) {
        break missingId;
      }

      id = R.id.view_shadow2;
      View viewShadow2 = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow2 == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed.
      return new ItemFeedTopicListBinding((ConstraintLayout) rootView, fixedCl, fixedItem,
          fixedItemBg, rcvList, track, viewShadow1, viewShadow2);
    }
    // The message uses the ID's package:type/entry name, so a missing shadow view shows up as
    // id/view_shadow1 or id/view_shadow2.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
