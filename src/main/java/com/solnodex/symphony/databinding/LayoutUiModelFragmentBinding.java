/*
 * Wraps the layout_ui_model_fragment view tree, whose root is a LinearLayout, for plain view
 * binding without variables. inflate builds the tree, optionally adds it to a parent, and returns
 * an instance whose getRoot() is that root.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class LayoutUiModelFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  public LayoutUiModelFragmentBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout contentLayout) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutUiModelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUiModelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding by hand keeps root as the inflated LinearLayout, not
    // the parent that inflate returns when it attaches.
    View root = inflater.inflate(com.solnodex.symphony.R.layout.layout_ui_model_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout contentLayout = (LinearLayout) root;

    // Both fields receive the same root LinearLayout.
    return new LayoutUiModelFragmentBinding(contentLayout, contentLayout);
  }
}
