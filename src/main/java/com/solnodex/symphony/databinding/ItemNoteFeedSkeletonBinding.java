/*
 * Wraps the item_note_feed_skeleton layout, whose root is a FrameLayout with no child views bound,
 * so bind only checks and casts the root.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemNoteFeedSkeletonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ItemNoteFeedSkeletonBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteFeedSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteFeedSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_note_feed_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteFeedSkeletonBinding bind(@NonNull View rootView) {
    // Only null is checked here. A null root goes to CastErrorThrower.fail, and null is returned
    // only if that call comes back normally.
    if (rootView == null) {
      CastErrorThrower.fail("rootView");
      return null;
    }

    // A non-null root that is not a FrameLayout throws ClassCastException here.
    return new ItemNoteFeedSkeletonBinding((FrameLayout) rootView);
  }
}
