/*
 * Binds R.layout.layout_note_feed_skeleton to its LinearLayout root alone. No child views are
 * looked up, so bind only checks rootView for null and wraps it.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutNoteFeedSkeletonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public LayoutNoteFeedSkeletonBinding(@NonNull LinearLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutNoteFeedSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, because the root is added to it
   * directly.
   */
  @NonNull
  public static LayoutNoteFeedSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_note_feed_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoteFeedSkeletonBinding bind(@NonNull View rootView) {
    // With no children to find, a null rootView is the only failure bind checks. The message is
    // just the parameter name, and return null is reached only if fail returns.
    if (rootView == null) {
      CastErrorThrower.fail("rootView");
      return null;
    }

    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new LayoutNoteFeedSkeletonBinding((LinearLayout) rootView);
  }
}
