/*
 * Binds R.layout.layout_item to a ConstraintLayout root with two TextViews and an ImageView found
 * by ID. inflate creates the tree and delegates to bind, which checks the three children in order.
 * contentLayout is not looked up: it is the root itself, so root and contentLayout hold the same
 * object.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView commonItemTitle;

  @NonNull
  public final TextView commonItemTitleTips;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView rightImg;

  /**
   * Parameter order differs from field order, because rightImg comes before contentLayout. Callers
   * must pass arguments in this signature order, not in declaration order.
   */
  public LayoutItemBinding(@NonNull ConstraintLayout root, @NonNull TextView commonItemTitle,
      @NonNull TextView commonItemTitleTips, @NonNull ImageView rightImg,
      @NonNull ConstraintLayout contentLayout) {
    this.root = root;
    this.commonItemTitle = commonItemTitle;
    this.commonItemTitleTips = commonItemTitleTips;
    this.contentLayout = contentLayout;
    this.rightImg = rightImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null if attachToParent is true, since parent.addView is called without a
   * check.
   */
  @NonNull
  public static LayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as common_item_title, then common_item_title_tips, then right_img. id always
    // holds the ID being tried, so a break reports the first one not found.
    missingId: {
      id = R.id.common_item_title;
      TextView commonItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonItemTitle == null) {
        break missingId;
      }

      id = R.id.common_item_title_tips;
      TextView commonItemTitleTips = ViewBindings.findChildViewById(rootView, id);
      if (commonItemTitleTips == null) {
        break missingId;
      }

      id = R.id.right_img;
      ImageView rightImg = ViewBindings.findChildViewById(rootView, id);
      if (rightImg == null) {
        break missingId;
      }

      // No child lookup is done here, because findChildViewById does not match the root view
      // itself. The root is reused instead, so this cast and the next both require a
      // ConstraintLayout root.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      return new LayoutItemBinding((ConstraintLayout) rootView, commonItemTitle, commonItemTitleTips,
          rightImg, contentLayout);
    }
    // Reached only by a break; the null return runs only if fail returns.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
