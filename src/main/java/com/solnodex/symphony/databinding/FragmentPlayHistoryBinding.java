/*
 * Binds the fragment_play_history layout: a LinearLayout root with fifteen required children.
 * These are views named for a check-all group (checkAll, checkAllTitle, checkAllComplete,
 * checkAllDelete, checkingTitleContainer) and a play-all group (playAll, playAllContainer,
 * playAllIcon, playAllTitle, playAllCount). The rest are a startCheck image, a RecyclerView, a
 * SmartRefreshLayout, a DynaStateView and a success container. inflate delegates to bind, which
 * checks all fifteen IDs in field order and builds the binding only when none is missing. The
 * constructor takes the root first, then the same fifteen views in that order.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.ui_components.button.AppButtonView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentPlayHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView checkAll;

  /**
   * checkAllComplete and checkAllDelete share the AppButtonView type, so only their IDs tell them
   * apart; swapping them at construction would still compile.
   */
  @NonNull
  public final AppButtonView checkAllComplete;

  @NonNull
  public final AppButtonView checkAllDelete;

  @NonNull
  public final TextView checkAllTitle;

  @NonNull
  public final LinearLayout checkingTitleContainer;

  /**
   * playAll and playAllContainer are both LinearLayouts under different IDs; bind fails if either
   * one is absent.
   */
  @NonNull
  public final LinearLayout playAll;

  @NonNull
  public final LinearLayout playAllContainer;

  /**
   * playAllCount and playAllTitle are both TextViews; which is which rests entirely on the IDs
   * matched in bind.
   */
  @NonNull
  public final TextView playAllCount;

  @NonNull
  public final ImageView playAllIcon;

  @NonNull
  public final TextView playAllTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * startCheck and checkAll are separate ImageViews; both must exist for the binding to be built.
   */
  @NonNull
  public final ImageView startCheck;

  @NonNull
  public final DynaStateView stateView;

  @NonNull
  public final LinearLayout successContainer;

  /**
   * Parameters follow the alphabetical order of the fields; checkingTitleContainer, playAll and
   * playAllContainer are adjacent LinearLayout parameters, so the argument order in bind must be
   * kept exactly.
   */
  public FragmentPlayHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkAll,
      @NonNull AppButtonView checkAllComplete, @NonNull AppButtonView checkAllDelete,
      @NonNull TextView checkAllTitle, @NonNull LinearLayout checkingTitleContainer,
      @NonNull LinearLayout playAll, @NonNull LinearLayout playAllContainer,
      @NonNull TextView playAllCount, @NonNull ImageView playAllIcon, @NonNull TextView playAllTitle,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ImageView startCheck, @NonNull DynaStateView stateView,
      @NonNull LinearLayout successContainer) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.checkAllComplete = checkAllComplete;
    this.checkAllDelete = checkAllDelete;
    this.checkAllTitle = checkAllTitle;
    this.checkingTitleContainer = checkingTitleContainer;
    this.playAll = playAll;
    this.playAllContainer = playAllContainer;
    this.playAllCount = playAllCount;
    this.playAllIcon = playAllIcon;
    this.playAllTitle = playAllTitle;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.startCheck = startCheck;
    this.stateView = stateView;
    this.successContainer = successContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with parent for layout params but not attached; addView does the
   * attaching and needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FragmentPlayHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_play_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayHistoryBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // First lookup: if checkAll is missing, no later ID is checked, and the message names
      // checkAll even when others are missing too.
      id = R.id.checkAll;
      ImageView checkAll = ViewBindings.findChildViewById(rootView, id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.checkAllComplete;
      AppButtonView checkAllComplete = ViewBindings.findChildViewById(rootView, id);
      if (checkAllComplete == null) {
        break missingId;
      }

      id = R.id.checkAllDelete;
      AppButtonView checkAllDelete = ViewBindings.findChildViewById(rootView, id);
      if (checkAllDelete == null) {
        break missingId;
      }

      id = R.id.checkAllTitle;
      TextView checkAllTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkAllTitle == null) {
        break missingId;
      }

      id = R.id.checkingTitleContainer;
      LinearLayout checkingTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkingTitleContainer == null) {
        break missingId;
      }

      id = R.id.playAll;
      LinearLayout playAll = ViewBindings.findChildViewById(rootView, id);
      if (playAll == null) {
        break missingId;
      }

      id = R.id.playAllContainer;
      LinearLayout playAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (playAllContainer == null) {
        break missingId;
      }

      id = R.id.playAllCount;
      TextView playAllCount = ViewBindings.findChildViewById(rootView, id);
      if (playAllCount == null) {
        break missingId;
      }

      id = R.id.playAllIcon;
      ImageView playAllIcon = ViewBindings.findChildViewById(rootView, id);
      if (playAllIcon == null) {
        break missingId;
      }

      id = R.id.playAllTitle;
      TextView playAllTitle = ViewBindings.findChildViewById(rootView, id);
      if (playAllTitle == null) {
        break missingId;
      }

      // The list and the refresh layout are looked up as independent views, so each must carry its
      // own ID anywhere beneath the root.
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

      id = R.id.startCheck;
      ImageView startCheck = ViewBindings.findChildViewById(rootView, id);
      if (startCheck == null) {
        break missingId;
      }

      // A single DynaStateView here, unlike layouts that also have a full-screen variant; only
      // R.id.stateView is required.
      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.successContainer;
      LinearLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      // Casting to LinearLayout happens after all fifteen lookups succeed; a different root type
      // fails here instead of producing the missing-view message.
      return new FragmentPlayHistoryBinding((LinearLayout) rootView, checkAll, checkAllComplete,
          checkAllDelete, checkAllTitle, checkingTitleContainer, playAll, playAllContainer,
          playAllCount, playAllIcon, playAllTitle, recyclerView, refreshLayout, startCheck,
          stateView, successContainer);
    }
    // With fifteen checks, id holds the one that broke out of the block; a missing
    // successContainer, the last check, means the other fourteen were all found.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
