/*
 * Collects the views of the item_mine_published_feed_config_header layout into one holder: a
 * RoundedLinearLayout root with the iconRecord and iconView images and the topicTitle and
 * topicTitlePrefix texts. inflate builds the tree and passes its root to bind. bind resolves the
 * four children in field order and builds the binding only when every one was found. Otherwise it
 * reports the first id not found through CastErrorThrower.raise.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedLinearLayout;

import unnamed.CastErrorThrower;

public final class ItemMinePublishedFeedConfigHeaderBinding implements ViewBinding {
  @NonNull
  public final RoundedLinearLayout rootView;

  @NonNull
  public final ImageView iconRecord;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView topicTitle;

  @NonNull
  public final TextView topicTitlePrefix;

  public ItemMinePublishedFeedConfigHeaderBinding(@NonNull RoundedLinearLayout rootView,
      @NonNull ImageView iconRecord, @NonNull ImageView iconView, @NonNull TextView topicTitle,
      @NonNull TextView topicTitlePrefix) {
    this.rootView = rootView;
    this.iconRecord = iconRecord;
    this.iconView = iconView;
    this.topicTitle = topicTitle;
    this.topicTitlePrefix = topicTitlePrefix;
  }

  @Override
  @NonNull
  public RoundedLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMinePublishedFeedConfigHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMinePublishedFeedConfigHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root. parent, if given, only
    // shapes the layout params until addView below.
    View root = inflater.inflate(R.layout.item_mine_published_feed_config_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMinePublishedFeedConfigHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for every failed lookup: each null result breaks out with
    // id still set. For example, a missing topicTitle breaks before topicTitlePrefix is tried, so
    // the message names topicTitle.
    missingId: {
      id = R.id.iconRecord;
      ImageView iconRecord = ViewBindings.findChildViewById(rootView, id);
      if (iconRecord == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.topicTitle;
      TextView topicTitle = ViewBindings.findChildViewById(rootView, id);
      if (topicTitle == null) {
        break missingId;
      }

      id = R.id.topicTitlePrefix;
      TextView topicTitlePrefix = ViewBindings.findChildViewById(rootView, id);
      if (topicTitlePrefix == null) {
        break missingId;
      }

      // The root must be a RoundedLinearLayout for this cast to succeed; bind does not check its
      // type first.
      return new ItemMinePublishedFeedConfigHeaderBinding((RoundedLinearLayout) rootView,
          iconRecord, iconView, topicTitle, topicTitlePrefix);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
