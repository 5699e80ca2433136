/*
 * Ties the views of the fragment_records_collection_list layout to typed fields so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up seven child ids in a fixed order, wraps the included header in its own
 * binding, and builds the instance only when every lookup succeeds. The first missing id stops the
 * search and goes into an error message by resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentRecordsCollectionListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Not a plain view but a nested binding, built by ItemRecordsCollectionHeaderBinding.bind over
   * the view with id includeHeader; its own fields reach the views inside that include.
   */
  @NonNull
  public final ItemRecordsCollectionHeaderBinding header;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ComposeView shareComposeView;

  @NonNull
  public final DynaStateView stateView;

  @NonNull
  public final FrameLayout successContainer;

  @NonNull
  public final View vFilterAnchor;

  /**
   * Stores the views as given without checking them, since the annotations are not enforced at run
   * time; a direct caller must pass non-null views from the same tree.
   */
  public FragmentRecordsCollectionListBinding(@NonNull FrameLayout rootView,
      @NonNull ItemRecordsCollectionHeaderBinding header, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull ComposeView shareComposeView,
      @NonNull DynaStateView stateView, @NonNull FrameLayout successContainer,
      @NonNull View vFilterAnchor) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.shareComposeView = shareComposeView;
    this.stateView = stateView;
    this.successContainer = successContainer;
    this.vFilterAnchor = vFilterAnchor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordsCollectionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordsCollectionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater take layout params from the
    // parent without attaching; the separate addView below does the attach, and a null parent with
    // attachToParent true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_records_collection_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordsCollectionListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it still names the view that failed;
    // for example, if recyclerView and stateView are both absent, the search stops at recyclerView
    // and only that id is reported.
    missingId: {
      id = R.id.includeHeader;
      View includeHeader = ViewBindings.findChildViewById(rootView, id);
      if (includeHeader == null) {
        break missingId;
      }
      ItemRecordsCollectionHeaderBinding binding_header = ItemRecordsCollectionHeaderBinding.bind(includeHeader);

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

      id = R.id.shareComposeView;
      ComposeView shareComposeView = ViewBindings.findChildViewById(rootView, id);
      if (shareComposeView == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.successContainer;
      FrameLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      id = R.id.vFilterAnchor;
      View vFilterAnchor = ViewBindings.findChildViewById(rootView, id);
      if (vFilterAnchor == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type makes it fail with
      // ClassCastException.
      return new FragmentRecordsCollectionListBinding((FrameLayout) rootView, binding_header,
          recyclerView, refreshLayout, shareComposeView, stateView, successContainer,
          vFilterAnchor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
