/*
 * Binds fragment_search_record_list, a LinearLayout root with eleven required children: three
 * DynaTextViews, a sort and filter bar, record list views, feedback views and a state view. Either
 * inflate overload builds the tree and passes the root to bind. bind resolves the ids in a fixed
 * order and builds the instance only when each one is present. On the first missing id the search
 * stops and an error message carries that id's resource name.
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

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentSearchRecordListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DynaTextView editList;

  @NonNull
  public final FrameLayout emptyViewParent;

  /**
   * filter, sort and editList share the DynaTextView type, so the binding tells them apart only by
   * id; ids swapped in the layout would still bind without error.
   */
  @NonNull
  public final DynaTextView filter;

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
  public final DynaTextView sort;

  /**
   * sortFilterBar is looked up on its own, apart from sort and filter; the binding records no
   * parent-child link between them.
   */
  @NonNull
  public final LinearLayout sortFilterBar;

  @NonNull
  public final DynaStateView stateView;

  /**
   * With eleven views of repeated types, a misordered direct call still compiles whenever the
   * types match, for example filter and sort swapped, and the fields then point at the wrong
   * views.
   */
  public FragmentSearchRecordListBinding(@NonNull LinearLayout rootView,
      @NonNull DynaTextView editList, @NonNull FrameLayout emptyViewParent,
      @NonNull DynaTextView filter, @NonNull FrameLayout flRecords, @NonNull ImageView ivFeedback,
      @NonNull LinearLayout llFailureFeedback, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvRecords, @NonNull DynaTextView sort,
      @NonNull LinearLayout sortFilterBar, @NonNull DynaStateView stateView) {
    this.rootView = rootView;
    this.editList = editList;
    this.emptyViewParent = emptyViewParent;
    this.filter = filter;
    this.flRecords = flRecords;
    this.ivFeedback = ivFeedback;
    this.llFailureFeedback = llFailureFeedback;
    this.refreshLayout = refreshLayout;
    this.rvRecords = rvRecords;
    this.sort = sort;
    this.sortFilterBar = sortFilterBar;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below runs only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_search_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchRecordListBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order matches the constructor order; if both sort and stateView are absent, the break
    // after sort leaves id at R.id.sort, so only sort is named.
    missingId: {
      id = R.id.editList;
      DynaTextView editList = ViewBindings.findChildViewById(rootView, id);
      if (editList == null) {
        break missingId;
      }

      id = R.id.emptyViewParent;
      FrameLayout emptyViewParent = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewParent == null) {
        break missingId;
      }

      id = R.id.filter;
      DynaTextView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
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

      id = R.id.sort;
      DynaTextView sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = R.id.sortFilterBar;
      LinearLayout sortFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (sortFilterBar == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the bound view is not a LinearLayout.
      return new FragmentSearchRecordListBinding((LinearLayout) rootView, editList, emptyViewParent,
          filter, flRecords, ivFeedback, llFailureFeedback, refreshLayout, rvRecords, sort,
          sortFilterBar, stateView);
    }
    // Reached only through a break, since the successful path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
