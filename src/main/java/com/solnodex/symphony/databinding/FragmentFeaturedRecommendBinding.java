/*
 * Holds typed references to the root FrameLayout and five child views of the
 * fragment_featured_recommend layout. inflate builds the view tree and passes it to bind. bind
 * looks up each child by ID in a fixed order, stops at the first one it cannot find and reports
 * that ID by name. Only when every child is present is the binding built, with the skeleton child
 * wrapped in its own binding.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentFeaturedRecommendBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final RecyclerView recyclerView;

  public final SmartRefreshLayout refreshLayout;

  /**
   * A nested binding, built in bind from the view found under R.id.skeletonView, so callers reach
   * the skeleton's children through it.
   */
  public final LayoutFeaturedRecommendSkeletonBinding skeletonView;

  public final DynaStateView stateView;

  public final ConstraintLayout successContainer;

  public FragmentFeaturedRecommendBinding(FrameLayout rootView,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
      LayoutFeaturedRecommendSkeletonBinding skeletonView,
      DynaStateView stateView, ConstraintLayout successContainer) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.skeletonView = skeletonView;
    this.stateView = stateView;
    this.successContainer = successContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentFeaturedRecommendBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentFeaturedRecommendBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params without adding the view.
    // The view is added below only on request, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_featured_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentFeaturedRecommendBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first missing view: with
    // recyclerView found and refreshLayout absent, the error names R.id.refreshLayout.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.skeletonView;
      View skeletonView = ViewBindings.findChildViewById(rootView, id);
      if (skeletonView == null) {
        break missingId;
      }
      // This nested bind runs before stateView and successContainer are checked, so it runs even
      // when one of those turns out to be missing.
      LayoutFeaturedRecommendSkeletonBinding binding_skeletonView = LayoutFeaturedRecommendSkeletonBinding.bind(skeletonView);

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.successContainer;
      ConstraintLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      return new FragmentFeaturedRecommendBinding((FrameLayout) rootView, recyclerView,
          refreshLayout, binding_skeletonView, stateView, successContainer);
    }
    // getResourceName gives the full name, such as package:id/entry; the null return is reached
    // only if throwWithMessage returns.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
