/*
 * Wraps a layout whose root is itself a ComposeView and exposes that one view both as the root and
 * as composeView. inflate always inflates without attaching, and adds the root to parent by hand
 * only when attachToParent is true.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewBottomMinibarContainerBinding implements ViewBinding {
  public final ComposeView rootView;

  public final ComposeView composeView;

  public ViewBottomMinibarContainerBinding(ComposeView rootView, ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  public ComposeView getRoot() {
    return rootView;
  }

  public static ViewBottomMinibarContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewBottomMinibarContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_bottom_minibar_container, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent. The one-argument inflate passes null with
      // false, so it never reaches this call.
      parent.addView(root);
    }
    return ViewBottomMinibarContainerBinding.bind(root);
  }

  public static ViewBottomMinibarContainerBinding bind(View rootView) {
    if (rootView == null) {
      CastErrorThrower.throwError("rootView");
      return null;
    }
    // A root that is not a ComposeView fails this cast. Both fields then hold the same object.
    ComposeView composeView = (ComposeView) rootView;

    return new ViewBottomMinibarContainerBinding((ComposeView) rootView, composeView);
  }
}
