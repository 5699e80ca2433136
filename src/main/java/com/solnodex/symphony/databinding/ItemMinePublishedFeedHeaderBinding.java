/*
 * Wraps the item_mine_published_feed_header layout, which has no child views bound by id, so the
 * holder carries only its RoundedLinearLayout root. inflate creates the tree, and bind just casts
 * the root.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedLinearLayout;

import unnamed.CastErrorThrower;

public final class ItemMinePublishedFeedHeaderBinding implements ViewBinding {
  @NonNull
  public final RoundedLinearLayout rootView;

  public ItemMinePublishedFeedHeaderBinding(@NonNull RoundedLinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RoundedLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMinePublishedFeedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMinePublishedFeedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mine_published_feed_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMinePublishedFeedHeaderBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check is that rootView is non-null. A null root sends
    // the name rootView to CastErrorThrower.raise instead of building a holder.
    if (rootView != null) {
      return new ItemMinePublishedFeedHeaderBinding((RoundedLinearLayout) rootView);
    }
    CastErrorThrower.raise("rootView");
    return null;
  }
}
