/*
 * Binds the primary speaker selection layout, whose top view is a RelativeLayout, to two
 * AppCompatTextView choices and a title bar. Control runs from either inflate overload into bind,
 * which resolves primaryLeft, primaryRight and titleBar by id beneath the root. An object is built
 * only when all three are present. Otherwise the resource name of the first missing id goes into
 * the error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivitySpeakerSelectPrimaryBinding implements ViewBinding {
  /**
   * Unlike most layouts here the root is a RelativeLayout; bind's cast fails with
   * ClassCastException if the layout's top view is changed to another type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView primaryLeft;

  @NonNull
  public final AppCompatTextView primaryRight;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ActivitySpeakerSelectPrimaryBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView primaryLeft, @NonNull AppCompatTextView primaryRight,
      @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.primaryLeft = primaryLeft;
    this.primaryRight = primaryRight;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakerSelectPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakerSelectPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout params while root remains the layout's
    // own top view. addView below requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_speaker_select_primary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakerSelectPrimaryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Stops at the first absent id: with primaryLeft missing, primaryRight and titleBar are not
    // searched.
    missingId: {
      id = R.id.primaryLeft;
      AppCompatTextView primaryLeft = ViewBindings.findChildViewById(rootView, id);
      if (primaryLeft == null) {
        break missingId;
      }

      id = R.id.primaryRight;
      AppCompatTextView primaryRight = ViewBindings.findChildViewById(rootView, id);
      if (primaryRight == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivitySpeakerSelectPrimaryBinding((RelativeLayout) rootView, primaryLeft,
          primaryRight, titleBar);
    }
    // Maps the failing id to a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
