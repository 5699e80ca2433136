/*
 * Holds typed references to the root FrameLayout and five children of the fragment_home_web_view
 * layout, among them a ComposeView, a refresh layout and a FrameLayout container. inflate creates
 * the tree, and bind checks each child by ID in declaration order. The first absent child ends the
 * search and its resource name is reported; otherwise all five are passed to the constructor.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentHomeWebViewBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final ComposeView mapNavigationDialogContainer;

  public final SmartRefreshLayout refreshLayout;

  public final DynaStateView stateView;

  /**
   * Typed only as View, so any view class under R.id.topMaskView is accepted.
   */
  public final View topMaskView;

  public final FrameLayout webViewContainer;

  public FragmentHomeWebViewBinding(FrameLayout rootView,
      ComposeView mapNavigationDialogContainer,
      SmartRefreshLayout refreshLayout, DynaStateView stateView,
      View topMaskView, FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.mapNavigationDialogContainer = mapNavigationDialogContainer;
    this.refreshLayout = refreshLayout;
    this.stateView = stateView;
    this.topMaskView = topMaskView;
    this.webViewContainer = webViewContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentHomeWebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentHomeWebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that a non-null parent only gives layout params; attaching is done by
    // hand below when requested.
    View root = inflater.inflate(R.layout.fragment_home_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHomeWebViewBinding bind(View rootView) {
    int id;
    missingId: {
      // Each result is cast to the local's type, so a view with the right ID but the wrong class
      // fails with ClassCastException rather than taking the missing-view path.
      id = R.id.mapNavigationDialogContainer;
      ComposeView mapNavigationDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapNavigationDialogContainer == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.topMaskView;
      View topMaskView = ViewBindings.findChildViewById(rootView, id);
      if (topMaskView == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new FragmentHomeWebViewBinding((FrameLayout) rootView, mapNavigationDialogContainer,
          refreshLayout, stateView, topMaskView, webViewContainer);
    }
    // Reached only through a break; the message reads "Missing required view with ID: " followed
    // by a name such as package:id/stateView.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
