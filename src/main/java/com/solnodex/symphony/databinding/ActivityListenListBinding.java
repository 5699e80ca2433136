/*
 * Wraps a layout whose ConstraintLayout root is the only view exposed. bind makes no child
 * lookups, so any non-null root of that type yields a binding.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityListenListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ActivityListenListBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListenListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListenListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_listen_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListenListBinding bind(@NonNull View rootView) {
    // Null is the only case checked. The text "rootView" goes to CastErrorThrower.throwError, and
    // the null return after it runs only if that call returns.
    if (rootView == null) {
      CastErrorThrower.throwError("rootView");
      return null;
    }

    // A root that is not a ConstraintLayout fails here with ClassCastException.
    return new ActivityListenListBinding((ConstraintLayout) rootView);
  }
}
