/*
 * Binds the four containers of the common_ui_layout_titlebar layout: left, center and right
 * LinearLayoutCompat views and a ConstraintLayout title root. inflate adds the layout's views
 * straight into the given parent and then binds that parent. As a result, the binding's root is
 * the caller's own view rather than a newly created one.
 */
package com.solnodex.common.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.R;

import unnamed.CastErrorThrower;

public final class CommonUiLayoutTitlebarBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayoutCompat centerTitle;

  @NonNull
  public final LinearLayoutCompat leftTitle;

  @NonNull
  public final LinearLayoutCompat rightTitle;

  @NonNull
  public final ConstraintLayout titleRoot;

  public CommonUiLayoutTitlebarBinding(@NonNull View rootView,
      @NonNull LinearLayoutCompat centerTitle, @NonNull LinearLayoutCompat leftTitle,
      @NonNull LinearLayoutCompat rightTitle, @NonNull ConstraintLayout titleRoot) {
    this.rootView = rootView;
    this.centerTitle = centerTitle;
    this.leftTitle = leftTitle;
    this.rightTitle = rightTitle;
    this.titleRoot = titleRoot;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonUiLayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is checked at runtime despite @NonNull, because the inflation below attaches to it
    // and the binding uses it as its root. A null parent is reported through CastErrorThrower with
    // the message "parent".
    if (parent == null) {
      CastErrorThrower.throwNullPointer("parent");
      return null;
    }
    // The two-argument inflate attaches to parent because parent is non-null here; this class
    // offers no way to inflate without attaching.
    inflater.inflate(R.layout.common_ui_layout_titlebar, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonUiLayoutTitlebarBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing jumps to the error below.
    int id;
    // The title root is found as a descendant instead of being taken from rootView, so rootView
    // may be any view that contains it. Lookups run center, left, right, root, and the first
    // missing one is reported.
    missingId: {
      id = R.id.common_ui_title_center;
      LinearLayoutCompat centerTitle = ViewBindings.findChildViewById(rootView, id);
      if (centerTitle == null) {
        break missingId;
      }

      id = R.id.common_ui_title_left;
      LinearLayoutCompat leftTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftTitle == null) {
        break missingId;
      }

      id = R.id.common_ui_title_right;
      LinearLayoutCompat rightTitle = ViewBindings.findChildViewById(rootView, id);
      if (rightTitle == null) {
        break missingId;
      }

      id = R.id.common_ui_title_root;
      ConstraintLayout titleRoot = ViewBindings.findChildViewById(rootView, id);
      if (titleRoot == null) {
        break missingId;
      }

      return new CommonUiLayoutTitlebarBinding(rootView, centerTitle, leftTitle, rightTitle,
          titleRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
