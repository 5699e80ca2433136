/*
 * Holds typed references to the views of the fragment_card_container layout, so callers reach them
 * through fields instead of repeated lookups. Either inflate overload builds the layout and hands
 * its root to bind. bind looks up each required child by id in a fixed order and wraps the
 * bottomMinibar include in its own binding. It calls the constructor only when every lookup
 * succeeds; the first lookup that returns null ends the search, and that id becomes the failure
 * message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import unnamed.CastErrorThrower;

public final class FragmentCardContainerBinding implements ViewBinding {
  public final FrameLayout rootView;

  /**
   * Wraps the included minibar layout in its own binding rather than holding its raw root view.
   */
  public final ViewBottomMinibarContainerBinding bottomMinibar;

  public final RoundedView contentView;

  public final RoundedView iconView;

  public final RoundedView loadingRadioView;

  public final ConstraintLayout loadingView;

  public final RecyclerView recyclerView;

  public final SmartRefreshLayout refreshLayout;

  public final LinearLayout successContainer;

  public FragmentCardContainerBinding(FrameLayout rootView,
      ViewBottomMinibarContainerBinding bottomMinibar,
      RoundedView contentView, RoundedView iconView,
      RoundedView loadingRadioView, ConstraintLayout loadingView,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
      LinearLayout successContainer) {
    this.rootView = rootView;
    this.bottomMinibar = bottomMinibar;
    this.contentView = contentView;
    this.iconView = iconView;
    this.loadingRadioView = loadingRadioView;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.successContainer = successContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML are not applied against any
   * container.
   */
  public static FragmentCardContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCardContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes parent but always attaches as false, so the inflater can build the root's layout
    // params from parent while the add below happens only on request; attachToParent true with a
    // null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.fragment_card_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCardContainerBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found; for example, if recyclerView is absent, id is R.id.recyclerView when control reaches
    // the message code.
    missingId: {
      id = R.id.bottomMinibar;
      View bottomMinibar = ViewBindings.findChildViewById(rootView, id);
      if (bottomMinibar == null) {
        break missingId;
      }
      ViewBottomMinibarContainerBinding binding_bottomMinibar = ViewBottomMinibarContainerBinding.bind(bottomMinibar);

      id = android.R.id.content;
      // The cast runs before the null check: a view found under this framework id but of another
      // type raises ClassCastException, while an absent view gives null and breaks out.
      RoundedView contentView = (RoundedView) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = android.R.id.icon1;
      RoundedView iconView = (RoundedView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.loadingRadioView;
      RoundedView loadingRadioView = (RoundedView) ViewBindings.findChildViewById(rootView, id);
      if (loadingRadioView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ConstraintLayout loadingView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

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

      id = R.id.successContainer;
      LinearLayout successContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      return new FragmentCardContainerBinding((FrameLayout) rootView, binding_bottomMinibar,
          contentView, iconView, loadingRadioView, loadingView, recyclerView, refreshLayout,
          successContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.fail returns normally.
    return null;
  }
}
