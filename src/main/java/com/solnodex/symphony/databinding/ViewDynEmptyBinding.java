/*
 * Binds the empty-state layout: a LinearLayout root holding an action text, a spacer and a
 * description text. inflate always inflates detached and adds the root to parent by hand only when
 * asked, then bind resolves the three children in order. The first child not found ends the
 * lookups, and its resource name is reported.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewDynEmptyBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView btnEmptyAction;

  public final Space spaceBtn;

  public final TextView descText;

  public ViewDynEmptyBinding(LinearLayout rootView, TextView btnEmptyAction, Space spaceBtn,
      TextView descText) {
    this.rootView = rootView;
    this.btnEmptyAction = btnEmptyAction;
    this.spaceBtn = spaceBtn;
    this.descText = descText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewDynEmptyBinding inflate(LayoutInflater inflater) {
    // No parent and no attaching, so the result is a free-standing view.
    return inflate(inflater, null, false);
  }

  public static ViewDynEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dyn_empty, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return ViewDynEmptyBinding.bind(root);
  }

  public static ViewDynEmptyBinding bind(View rootView) {
    // Reassigned before each lookup, so that on failure it identifies the missing child.
    int id;
    missingId: {
      id = R.id.btn_empty_action;
      TextView btnEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAction == null) {
        break missingId;
      }

      id = R.id.space_btn;
      Space spaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (spaceBtn == null) {
        break missingId;
      }

      // The field descText is found under tv_empty_desc. Renaming either one means updating this
      // lookup.
      id = R.id.tv_empty_desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast, and only after all three children have
      // been found.
      return new ViewDynEmptyBinding((LinearLayout) rootView, btnEmptyAction, spaceBtn, descText);
    }
    // For example, if btn_empty_action is found but space_btn is not, id is R.id.space_btn and the
    // description is never looked up.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
