/*
 * Binds the fragment_note_feed layout: a FrameLayout root with a SmartRefreshLayout, a
 * RecyclerView, a NestedScrollView and a FrameLayout used as state containers, two DynaStateView
 * instances, a success LinearLayout, a plain View and an included offline layout. The included
 * layout is not exposed as a raw view. bind wraps the view found there in a
 * LayoutRecordBoxOfflineBinding, and callers reach it through that nested binding. inflate builds
 * the tree and calls bind, which resolves nine IDs in a fixed order and constructs the binding
 * only after all of them succeed.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentNoteFeedBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds the nested binding built from the view under R.id.includeOffline, not that view itself.
   */
  @NonNull
  public final LayoutRecordBoxOfflineBinding includeOffline;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final NestedScrollView stateContainer;

  @NonNull
  public final FrameLayout stateContainerFull;

  /**
   * stateView and stateViewFull are separate DynaStateView objects found under their own IDs; each
   * of the two must be present for bind to succeed.
   */
  @NonNull
  public final DynaStateView stateView;

  @NonNull
  public final DynaStateView stateViewFull;

  @NonNull
  public final LinearLayout successContainer;

  /**
   * Typed only as View, so any view class under R.id.track1 satisfies the lookup.
   */
  @NonNull
  public final View track1;

  /**
   * Parameters arrive in the same order bind passes them; stateView and stateViewFull share a
   * type, so swapping them would still compile.
   */
  public FragmentNoteFeedBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutRecordBoxOfflineBinding includeOffline, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull NestedScrollView stateContainer,
      @NonNull FrameLayout stateContainerFull, @NonNull DynaStateView stateView,
      @NonNull DynaStateView stateViewFull, @NonNull LinearLayout successContainer,
      @NonNull View track1) {
    this.rootView = rootView;
    this.includeOffline = includeOffline;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateContainer = stateContainer;
    this.stateContainerFull = stateContainerFull;
    this.stateView = stateView;
    this.stateViewFull = stateViewFull;
    this.successContainer = successContainer;
    this.track1 = track1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added with addView only when asked; attachToParent true with
   * a null parent fails at that call.
   */
  @NonNull
  public static FragmentNoteFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_note_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteFeedBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.includeOffline;
      // Looked up as a plain View because it is handed whole to LayoutRecordBoxOfflineBinding.bind
      // rather than stored.
      View includeOffline = ViewBindings.findChildViewById(rootView, id);
      if (includeOffline == null) {
        break missingId;
      }
      // The nested binding is built at once, before any later ID is checked, so anything that bind
      // raises about the included layout comes ahead of a missing recyclerView or other later
      // view.
      LayoutRecordBoxOfflineBinding binding_includeOffline = LayoutRecordBoxOfflineBinding.bind(includeOffline);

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

      id = R.id.stateContainer;
      NestedScrollView stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.stateContainerFull;
      FrameLayout stateContainerFull = ViewBindings.findChildViewById(rootView, id);
      if (stateContainerFull == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.stateViewFull;
      DynaStateView stateViewFull = ViewBindings.findChildViewById(rootView, id);
      if (stateViewFull == null) {
        break missingId;
      }

      id = R.id.successContainer;
      LinearLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      id = R.id.track1;
      View track1 = ViewBindings.findChildViewById(rootView, id);
      if (track1 == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw included view; the cast requires the layout root to
      // be a FrameLayout.
      return new FragmentNoteFeedBinding((FrameLayout) rootView, binding_includeOffline, recyclerView,
          refreshLayout, stateContainer, stateContainerFull, stateView, stateViewFull,
          successContainer, track1);
    }
    // id names the first lookup that failed; for example, if stateContainer is absent, the message
    // carries a name ending in id/stateContainer and the later four IDs are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
