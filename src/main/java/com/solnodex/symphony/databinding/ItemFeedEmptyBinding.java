/*
 * Wraps the item_feed_empty layout, whose only referenced view is its FrameLayout root, so bind
 * looks up no children and only checks the root before casting it.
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

public final class ItemFeedEmptyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ItemFeedEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent supplies layout params and must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_feed_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedEmptyBinding bind(@NonNull View rootView) {
    // A null root is reported with the message "rootView" before any cast is tried.
    if (rootView == null) {
      CastErrorThrower.throwError("rootView");
      return null;
    }

    // A root of any other class than FrameLayout throws ClassCastException here.
    return new ItemFeedEmptyBinding((FrameLayout) rootView);
  }
}
