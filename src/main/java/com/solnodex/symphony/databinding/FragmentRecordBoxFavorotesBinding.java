/*
 * Holds typed references to the views of the fragment_record_box_favorotes layout, so callers do
 * not repeat ID lookups. Callers either call inflate, which inflates that layout and passes its
 * root to bind, or call bind directly on a root that is already inflated. bind looks up each
 * required child ID in a fixed order and wraps the included offline view in its own
 * LayoutRecordBoxOfflineBinding. It builds the instance only when every lookup succeeds, and all
 * fields are final and set once in the constructor.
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

public final class FragmentRecordBoxFavorotesBinding implements ViewBinding {
  /**
   * The top-level view of the layout; bind fills it by casting the view it receives to
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView checkAll;

  @NonNull
  public final AppButtonView checkAllComplete;

  @NonNull
  public final AppButtonView checkAllDelete;

  @NonNull
  public final TextView checkAllTitle;

  @NonNull
  public final LinearLayout checkingTitleContainer;

  /**
   * A nested binding for the included offline layout rather than a plain view, so that layout's
   * own children are reached through this object.
   */
  @NonNull
  public final LayoutRecordBoxOfflineBinding includeOffline;

  @NonNull
  public final LinearLayout playAll;

  @NonNull
  public final LinearLayout playAllContainer;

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

  @NonNull
  public final ImageView startCheck;

  @NonNull
  public final DynaStateView stateView;

  @NonNull
  public final LinearLayout successContainer;

  /**
   * Stores each view exactly as given, with no checks of its own; bind is the path that confirms
   * every view exists before calling this.
   */
  public FragmentRecordBoxFavorotesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkAll, @NonNull AppButtonView checkAllComplete,
      @NonNull AppButtonView checkAllDelete, @NonNull TextView checkAllTitle,
      @NonNull LinearLayout checkingTitleContainer,
      @NonNull LayoutRecordBoxOfflineBinding includeOffline, @NonNull LinearLayout playAll,
      @NonNull LinearLayout playAllContainer, @NonNull TextView playAllCount,
      @NonNull ImageView playAllIcon, @NonNull TextView playAllTitle,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ImageView startCheck, @NonNull DynaStateView stateView,
      @NonNull LinearLayout successContainer) {
    this.rootView = rootView;
    this.checkAll = checkAll;
    this.checkAllComplete = checkAllComplete;
    this.checkAllDelete = checkAllDelete;
    this.checkAllTitle = checkAllTitle;
    this.checkingTitleContainer = checkingTitleContainer;
    this.includeOffline = includeOffline;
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
    // Returns the same LinearLayout that bind received, the top-level view of this binding.
    return rootView;
  }

  @NonNull
  public static FragmentRecordBoxFavorotesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordBoxFavorotesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true, because with true the
    // inflater would return the parent and bind would then search the wrong view; a non-null
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_record_box_favorotes, parent, false);
    if (attachToParent) {
      // Attaching is done by hand as the parent's last child; this step needs a non-null parent
      // whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordBoxFavorotesBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at the moment, so after a break it still names the view that
    // was not found.
    int id;
    // The first null lookup breaks out of this labelled block. The block ends in a return, so the
    // code after it runs only when a view is missing.
    missingId: {
      id = R.id.checkAll;
      // findChildViewById searches below rootView for the ID and returns null when it is absent;
      // its generic result is assigned straight to the declared view type.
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

      id = R.id.includeOffline;
      View includeOffline = ViewBindings.findChildViewById(rootView, id);
      if (includeOffline == null) {
        break missingId;
      }
      // The included view is bound as soon as it is found, before the remaining lookups, so a
      // failure inside the nested bind occurs before any later ID is checked.
      LayoutRecordBoxOfflineBinding binding_includeOffline = LayoutRecordBoxOfflineBinding.bind(includeOffline);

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

      // Reached only after all sixteen lookups succeed. The cast requires the layout root to be a
      // LinearLayout; otherwise a ClassCastException is raised here.
      return new FragmentRecordBoxFavorotesBinding((LinearLayout) rootView, checkAll,
          checkAllComplete, checkAllDelete, checkAllTitle, checkingTitleContainer,
          binding_includeOffline, playAll, playAllContainer, playAllCount, playAllIcon,
          playAllTitle, recyclerView, refreshLayout, startCheck, stateView, successContainer);
    }
    // Turns the numeric ID into its full resource name of the form package:id/entry, so the
    // message is readable; a missing stateView, for example, gives a name ending in id/stateView.
    String missingId = rootView.getResources().getResourceName(id);
    // Passes the message to CastErrorThrower.throwError; the null return below is reached only if
    // that call returns normally.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
