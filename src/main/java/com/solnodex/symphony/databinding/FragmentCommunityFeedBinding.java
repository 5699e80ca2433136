/*
 * Gives typed access to the fragment_community_feed layout: a background view, a loading skeleton
 * include, the refresh layout with its RecyclerView, a DynaStateView, a success container and a
 * track view. The inflate overloads build the layout and call bind. bind checks seven ids in a
 * fixed order and wraps the loadingContainer include in a LayoutNoteFeedSkeletonBinding. When all
 * seven are present it returns a new binding; the first absent id stops the search and is reported
 * by name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentCommunityFeedBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final View backgroundView;

  /**
   * Holds the included skeleton as its own binding, not as a raw View.
   */
  public final LayoutNoteFeedSkeletonBinding loadingContainer;

  public final RecyclerView recyclerView;

  public final SmartRefreshLayout refreshLayout;

  public final DynaStateView stateView;

  public final LinearLayout successContainer;

  public final View trackView;

  public FragmentCommunityFeedBinding(FrameLayout rootView,
      View backgroundView, LayoutNoteFeedSkeletonBinding loadingContainer,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
      DynaStateView stateView, LinearLayout successContainer,
      View trackView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.loadingContainer = loadingContainer;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateView = stateView;
    this.successContainer = successContainer;
    this.trackView = trackView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentCommunityFeedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCommunityFeedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_community_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCommunityFeedBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundView;
      // Looked up as a plain View, so any view type with this id is accepted and no cast can fail.
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      View loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }
      // The include is bound right after it is found and before recyclerView is looked up, so
      // whatever bind does with the skeleton happens before the later ids here are checked.
      LayoutNoteFeedSkeletonBinding binding_loadingContainer = LayoutNoteFeedSkeletonBinding.bind(loadingContainer);

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = (DynaStateView) ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.successContainer;
      LinearLayout successContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      // The field name and the id differ: trackView is found by R.id.track1.
      id = R.id.track1;
      View trackView = ViewBindings.findChildViewById(rootView, id);
      if (trackView == null) {
        break missingId;
      }

      return new FragmentCommunityFeedBinding((FrameLayout) rootView, backgroundView,
          binding_loadingContainer, recyclerView, refreshLayout, stateView, successContainer,
          trackView);
    }
    // id still holds the last id assigned before the break; if stateView is missing, the message
    // names R.id.stateView, and later ids such as R.id.track1 are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
