/*
 * Binds fragment_search_artist_list, whose LinearLayout root holds seven required children, among
 * them a SmartRefreshLayout, a RecyclerView named rvRecords, a DynaStateView and the failure
 * feedback views. Both inflate overloads end in bind, which checks the ids one after another and
 * creates the binding only when none is missing. The first id that cannot be found stops the
 * checks and becomes part of an error message. The fields of a built binding are final.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentSearchArtistListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout emptyViewParent;

  /**
   * flRecords and emptyViewParent are both FrameLayout, so ids swapped in the layout would bind
   * without any type mismatch; only the id tells them apart.
   */
  @NonNull
  public final FrameLayout flRecords;

  @NonNull
  public final ImageView ivFeedback;

  @NonNull
  public final LinearLayout llFailureFeedback;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final DynaStateView stateView;

  /**
   * Arguments go straight into fields; nothing here validates them, so a direct call with null
   * breaks the promise of the NonNull fields.
   */
  public FragmentSearchArtistListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout emptyViewParent, @NonNull FrameLayout flRecords,
      @NonNull ImageView ivFeedback, @NonNull LinearLayout llFailureFeedback,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvRecords,
      @NonNull DynaStateView stateView) {
    this.rootView = rootView;
    this.emptyViewParent = emptyViewParent;
    this.flRecords = flRecords;
    this.ivFeedback = ivFeedback;
    this.llFailureFeedback = llFailureFeedback;
    this.refreshLayout = refreshLayout;
    this.rvRecords = rvRecords;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchArtistListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchArtistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_artist_list, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchArtistListBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and stop at the first null; with ivFeedback and stateView
    // both absent, id is still R.id.ivFeedback at the break, so that is the name reported.
    missingId: {
      id = R.id.emptyViewParent;
      FrameLayout emptyViewParent = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewParent == null) {
        break missingId;
      }

      id = R.id.flRecords;
      FrameLayout flRecords = ViewBindings.findChildViewById(rootView, id);
      if (flRecords == null) {
        break missingId;
      }

      id = R.id.ivFeedback;
      ImageView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.llFailureFeedback;
      LinearLayout llFailureFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFailureFeedback == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a layout with a different root type fails here with
      // ClassCastException.
      return new FragmentSearchArtistListBinding((LinearLayout) rootView, emptyViewParent, flRecords,
          ivFeedback, llFailureFeedback, refreshLayout, rvRecords, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
