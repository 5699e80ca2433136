/*
 * Binds R.layout.activity_avatar_edit to an avatar image, a description text and a title bar, and
 * holds the root ConstraintLayout as both rootView and root. inflate always ends in bind, which
 * stops at the first id it cannot find and names it in a NullPointerException.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.ui_components.titlebar.TitleBarView;

public final class ActivityAvatarEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView avatar;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TitleBarView titleBar;

  public ActivityAvatarEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView avatar, @NonNull TextView desc, @NonNull ConstraintLayout root,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.desc = desc;
    this.root = root;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAvatarEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, which addView then uses; otherwise parent only
   * lends layout params to the inflated root.
   */
  @NonNull
  public static ActivityAvatarEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_avatar_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAvatarEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The avatar comes from R.id.handleDeepLink and desc from R.id.logoutIcon, the same ids the
      // account manager binding uses for its image and logout icon; in this layout the logoutIcon
      // id must be on a TextView.
      id = R.id.handleDeepLink;
      ImageFilterView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.logoutIcon;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // The cast comes after the two child lookups; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.softStandbySwitch;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // root is passed for both rootView and root.
      return new ActivityAvatarEditBinding(root, avatar, desc, root, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
