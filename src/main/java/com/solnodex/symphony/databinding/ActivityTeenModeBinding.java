/*
 * Binds the teen mode layout to eleven typed views: two LoginVerifyEditText inputs, two
 * ConstraintLayout Group helpers, six TextViews and a title bar. inflate loads the layout,
 * attaches it only on request and passes its top view to bind. bind resolves each id beneath that
 * root in the fixed order passwordCode through verifyTitle and builds the object only when all are
 * found. Otherwise it names the first missing id in the error message. All fields are final and
 * set once.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.login.verify.LoginVerifyEditText;

import unnamed.CastErrorThrower;

public final class ActivityTeenModeBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so a different top view type throws
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LoginVerifyEditText passwordCode;

  @NonNull
  public final TextView passwordCodeForgot;

  /**
   * Found by id like the other fields; a Group is a ConstraintLayout helper rather than a drawn
   * view, but bind treats it the same.
   */
  @NonNull
  public final Group passwordGroup;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView submit;

  /**
   * A separate id from titleBar; bind resolves and reports the two independently.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final TextView verifyBottomHint;

  @NonNull
  public final LoginVerifyEditText verifyCode;

  @NonNull
  public final Group verifyGroup;

  @NonNull
  public final TextView verifyTitle;

  /**
   * Assigns the arguments directly, in the same order that bind resolves them, and performs no
   * checks.
   */
  public ActivityTeenModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoginVerifyEditText passwordCode, @NonNull TextView passwordCodeForgot,
      @NonNull Group passwordGroup, @NonNull TextView phone, @NonNull TextView submit,
      @NonNull TextView title, @NonNull DynaTitleBarView titleBar,
      @NonNull TextView verifyBottomHint, @NonNull LoginVerifyEditText verifyCode,
      @NonNull Group verifyGroup, @NonNull TextView verifyTitle) {
    this.rootView = rootView;
    this.passwordCode = passwordCode;
    this.passwordCodeForgot = passwordCodeForgot;
    this.passwordGroup = passwordGroup;
    this.phone = phone;
    this.submit = submit;
    this.title = title;
    this.titleBar = titleBar;
    this.verifyBottomHint = verifyBottomHint;
    this.verifyCode = verifyCode;
    this.verifyGroup = verifyGroup;
    this.verifyTitle = verifyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeenModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeenModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is the layout's own top view; parent only lends layout params.
    // addView runs only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_teen_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeenModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Exits at the first absent id. For example, if passwordGroup and verifyGroup are both
    // missing, only passwordGroup is reported and the eight later lookups never run.
    missingId: {
      id = R.id.passwordCode;
      LoginVerifyEditText passwordCode = ViewBindings.findChildViewById(rootView, id);
      if (passwordCode == null) {
        break missingId;
      }

      id = R.id.passwordCodeForgot;
      TextView passwordCodeForgot = ViewBindings.findChildViewById(rootView, id);
      if (passwordCodeForgot == null) {
        break missingId;
      }

      id = R.id.passwordGroup;
      Group passwordGroup = ViewBindings.findChildViewById(rootView, id);
      if (passwordGroup == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.verifyBottomHint;
      TextView verifyBottomHint = ViewBindings.findChildViewById(rootView, id);
      if (verifyBottomHint == null) {
        break missingId;
      }

      // The second LoginVerifyEditText; it has its own id and field, independent of passwordCode.
      id = R.id.verifyCode;
      LoginVerifyEditText verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      id = R.id.verifyGroup;
      Group verifyGroup = ViewBindings.findChildViewById(rootView, id);
      if (verifyGroup == null) {
        break missingId;
      }

      id = R.id.verifyTitle;
      TextView verifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned a view.
      return new ActivityTeenModeBinding((ConstraintLayout) rootView, passwordCode,
          passwordCodeForgot, passwordGroup, phone, submit, title, titleBar, verifyBottomHint,
          verifyCode, verifyGroup, verifyTitle);
    }
    // Maps the failing id to a name such as com.solnodex.symphony:id/verifyCode for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    // Runs only if throwNullPointer returns.
    return null;
  }
}
