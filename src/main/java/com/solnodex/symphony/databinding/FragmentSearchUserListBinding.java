/*
 * Inflates the search user-list layout and binds its LinearLayout root, a SmartRefreshLayout, a
 * RecyclerView and a DynaStateView into final fields. inflate builds the view tree and hands it to
 * bind, which looks each child up by id in a fixed order and either returns the filled holder or
 * reports the first id it could not find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentSearchUserListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView userList;

  @NonNull
  public final DynaStateView stateView;

  /**
   * Takes views that were already found; bind is the path that checks they exist.
   */
  public FragmentSearchUserListBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView userList,
      @NonNull DynaStateView stateView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.userList = userList;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding by hand keeps the return value the inflated
    // root rather than the parent, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_search_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSearchUserListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when one comes back null the break carries that id
    // out; for example, a layout lacking rvUsers reports rvUsers even though refreshLayout was
    // found.
    missingId: {
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvUsers;
      RecyclerView userList = ViewBindings.findChildViewById(rootView, id);
      if (userList == null) {
        break missingId;
      }

      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type raises
      // ClassCastException here.
      return new FragmentSearchUserListBinding((LinearLayout) rootView, refreshLayout, userList,
          stateView);
    }
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
