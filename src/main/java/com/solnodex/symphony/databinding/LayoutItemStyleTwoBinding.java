/*
 * Binds R.layout.layout_item_style_two to a ConstraintLayout root and two required TextViews,
 * common_item_little_title and common_item_title. inflate creates the tree and hands the root to
 * bind, which finds both children in that order before constructing the binding.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutItemStyleTwoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView commonItemLittleTitle;

  @NonNull
  public final TextView commonItemTitle;

  public LayoutItemStyleTwoBinding(@NonNull ConstraintLayout root,
      @NonNull TextView commonItemLittleTitle, @NonNull TextView commonItemTitle) {
    this.root = root;
    this.commonItemLittleTitle = commonItemLittleTitle;
    this.commonItemTitle = commonItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutItemStyleTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent would make parent.addView throw NullPointerException,
   * so a parent is required in that case.
   */
  @NonNull
  public static LayoutItemStyleTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_style_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemStyleTwoBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching. If the little title is found but common_item_title is
    // not, id is R.id.common_item_title when the block is left.
    missingId: {
      id = R.id.common_item_little_title;
      TextView commonItemLittleTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonItemLittleTitle == null) {
        break missingId;
      }

      id = R.id.common_item_title;
      TextView commonItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonItemTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutItemStyleTwoBinding((ConstraintLayout) rootView, commonItemLittleTitle,
          commonItemTitle);
    }
    // return null is reached only if the preceding fail call returns normally.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
