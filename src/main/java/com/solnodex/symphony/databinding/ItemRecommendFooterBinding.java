/*
 * Wraps the root of the item_recommend_footer layout, a FrameLayout with no child views held.
 * inflate builds it and bind only checks for null before casting, so getRoot is all the holder
 * offers.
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

public final class ItemRecommendFooterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ItemRecommendFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The addView below attaches the view and requires a
    // non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.item_recommend_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendFooterBinding bind(@NonNull View rootView) {
    // With no children to look up, the null check on rootView is the only validation, and it
    // reports the parameter name.
    if (rootView == null) {
      CastErrorThrower.throwError("rootView");
      return null;
    }

    // A non-null root that is not a FrameLayout fails this cast with ClassCastException.
    return new ItemRecommendFooterBinding((FrameLayout) rootView);
  }
}
