/*
 * Binds the fragment_records_want layout, whose root is a ConstraintLayout, to five typed child
 * views. inflate creates the tree and delegates to bind. bind looks up recyclerView,
 * refreshLayout, stateView, successContainer and vFilterAnchor in that order and builds the
 * binding only if all are found. The first absent id ends the search and is reported by resource
 * name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentRecordsWantBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final DynaStateView stateView;

  @NonNull
  public final FrameLayout successContainer;

  /**
   * Typed only as View, so callers get no widget-specific methods from this field without a cast.
   */
  @NonNull
  public final View vFilterAnchor;

  public FragmentRecordsWantBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull DynaStateView stateView, @NonNull FrameLayout successContainer,
      @NonNull View vFilterAnchor) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateView = stateView;
    this.successContainer = successContainer;
    this.vFilterAnchor = vFilterAnchor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordsWantBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordsWantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_records_want, parent, false);
    // Attaching by hand after inflating with attachToRoot false keeps the value returned by
    // inflate equal to the layout root itself, which is what bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordsWantBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the constructor call to the error path below, with id left at the
    // failed lookup; the order of lookups decides which id is named when several are absent.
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

      // Fails with ClassCastException if the view passed to bind has a root type other than
      // ConstraintLayout.
      return new FragmentRecordsWantBinding((ConstraintLayout) rootView, recyclerView, refreshLayout,
          stateView, successContainer, vFilterAnchor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
