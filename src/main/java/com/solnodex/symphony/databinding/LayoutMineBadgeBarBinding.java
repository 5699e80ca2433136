/*
 * Binds R.layout.layout_mine_badge_bar to a LinearLayout root, three badge ImageViews and a
 * DynaTextView named ivBadgePlaceholder. inflate creates the tree and passes its root to bind,
 * which checks the four children in order. It builds the binding only when all four are present,
 * and otherwise reports the first missing ID's resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutMineBadgeBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView ivBadge1;

  @NonNull
  public final ImageView ivBadge2;

  @NonNull
  public final ImageView ivBadge3;

  /**
   * Despite its prefix, this field is a DynaTextView, and the lookup in bind is typed to match.
   */
  @NonNull
  public final DynaTextView ivBadgePlaceholder;

  public LayoutMineBadgeBarBinding(@NonNull LinearLayout root, @NonNull ImageView ivBadge1,
      @NonNull ImageView ivBadge2, @NonNull ImageView ivBadge3,
      @NonNull DynaTextView ivBadgePlaceholder) {
    this.root = root;
    this.ivBadge1 = ivBadge1;
    this.ivBadge2 = ivBadge2;
    this.ivBadge3 = ivBadge3;
    this.ivBadgePlaceholder = ivBadgePlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutMineBadgeBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView is called on
   * it.
   */
  @NonNull
  public static LayoutMineBadgeBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_mine_badge_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMineBadgeBarBinding bind(@NonNull View rootView) {
    int id;
    // Order is ivBadge1, ivBadge2, ivBadge3, then ivBadgePlaceholder, and id is set before each
    // lookup. For example, if the first two badges exist but ivBadge3 does not, the loop stops
    // there and the message names ivBadge3 even if the placeholder is also missing.
    missingId: {
      id = R.id.ivBadge1;
      ImageView ivBadge1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge1 == null) {
        break missingId;
      }

      id = R.id.ivBadge2;
      ImageView ivBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge2 == null) {
        break missingId;
      }

      id = R.id.ivBadge3;
      ImageView ivBadge3 = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge3 == null) {
        break missingId;
      }

      id = R.id.ivBadgePlaceholder;
      DynaTextView ivBadgePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgePlaceholder == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutMineBadgeBarBinding((LinearLayout) rootView, ivBadge1, ivBadge2, ivBadge3,
          ivBadgePlaceholder);
    }
    // Reached only through a break; return null runs only if fail returns normally.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
