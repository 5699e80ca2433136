/*
 * Holds typed references to the views of the view_dyn_empty_v2 layout: a LinearLayout root with a
 * DynaButtonView, an ImageView, two Space views and a DynaTextView. Both inflate overloads produce
 * the root view and hand it to bind, which looks up each child by id and builds the binding only
 * when all five are found. The constructor just stores what bind found, and callers reach the
 * children through the public final fields and the root through getRoot.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewDynEmptyV2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DynaButtonView btnEmptyAction;

  @NonNull
  public final ImageView ivEmptyTcon;

  @NonNull
  public final Space spaceBtn;

  @NonNull
  public final Space spaceText;

  @NonNull
  public final DynaTextView tvEmptyDesc;

  public ViewDynEmptyV2Binding(@NonNull LinearLayout rootView,
      @NonNull DynaButtonView btnEmptyAction, @NonNull ImageView ivEmptyTcon,
      @NonNull Space spaceBtn, @NonNull Space spaceText, @NonNull DynaTextView tvEmptyDesc) {
    this.rootView = rootView;
    this.btnEmptyAction = btnEmptyAction;
    this.ivEmptyTcon = ivEmptyTcon;
    this.spaceBtn = spaceBtn;
    this.spaceText = spaceText;
    this.tvEmptyDesc = tvEmptyDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDynEmptyV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDynEmptyV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater uses it only to build layout
    // params. Attaching is done by the next step, so when attachToParent is true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.view_dyn_empty_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDynEmptyV2Binding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the view that
    // was missing. For example, if the first four lookups succeed and tvEmptyDesc is absent, id
    // holds R.id.tvEmptyDesc.
    missingId: {
      id = R.id.btnEmptyAction;
      DynaButtonView btnEmptyAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAction == null) {
        break missingId;
      }

      id = R.id.ivEmptyTcon;
      ImageView ivEmptyTcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyTcon == null) {
        break missingId;
      }

      id = R.id.spaceBtn;
      Space spaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (spaceBtn == null) {
        break missingId;
      }

      id = R.id.spaceText;
      Space spaceText = ViewBindings.findChildViewById(rootView, id);
      if (spaceText == null) {
        break missingId;
      }

      id = R.id.tvEmptyDesc;
      DynaTextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDesc == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type fails with
      // ClassCastException rather than the missing-id message.
      return new ViewDynEmptyV2Binding((LinearLayout) rootView, btnEmptyAction, ivEmptyTcon,
          spaceBtn, spaceText, tvEmptyDesc);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
