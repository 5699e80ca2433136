/*
 * Binds the login-verify screen layout. inflate builds the view tree from
 * R.layout.component_account_activity_login_verify and passes it to bind, which looks up seven
 * required children by id and stores them with the root in final fields. The lookups run in a
 * fixed order and stop at the first child that is not found. That child's resource name goes into
 * a "Missing required view with ID" message handed to CastErrorThrower.throwWithMessage. The root
 * must be a ConstraintLayout, since bind casts it.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.component.account.impl.R;
import com.solnodex.symphony.login.verify.LoginVerifyEditText;

import unnamed.CastErrorThrower;

public final class ComponentAccountActivityLoginVerifyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DynaTextView disableTip;

  @NonNull
  public final DynaTextView errorTip;

  @NonNull
  public final DynaTextView resend;

  @NonNull
  public final DynaTextView sentTip;

  @NonNull
  public final TextView slogan;

  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final LoginVerifyEditText verifyCode;

  /**
   * Stores the given views as they are; bind checks that each one was found before calling this.
   */
  public ComponentAccountActivityLoginVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull DynaTextView disableTip, @NonNull DynaTextView errorTip,
      @NonNull DynaTextView resend, @NonNull DynaTextView sentTip, @NonNull TextView slogan,
      @NonNull DynaTitleBarView titleBar, @NonNull LoginVerifyEditText verifyCode) {
    this.rootView = rootView;
    this.disableTip = disableTip;
    this.errorTip = errorTip;
    this.resend = resend;
    this.sentTip = sentTip;
    this.slogan = slogan;
    this.titleBar = titleBar;
    this.verifyCode = verifyCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountActivityLoginVerifyBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so layout params declared on the root element in the layout file are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountActivityLoginVerifyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params, while only the
    // addView call below attaches the root. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.component_account_activity_login_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountActivityLoginVerifyBinding bind(@NonNull View rootView) {
    int id;
    // Any break out of this labeled block skips the return and drops to the error path, with id
    // still holding the view that was not found. For example, if disableTip is found but errorTip
    // is not, id is R.id.errorTip and the later lookups never run.
    missingId: {
      id = R.id.disableTip;
      DynaTextView disableTip = ViewBindings.findChildViewById(rootView, id);
      if (disableTip == null) {
        break missingId;
      }

      id = R.id.errorTip;
      DynaTextView errorTip = ViewBindings.findChildViewById(rootView, id);
      if (errorTip == null) {
        break missingId;
      }

      id = R.id.resend;
      DynaTextView resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      id = R.id.sentTip;
      DynaTextView sentTip = ViewBindings.findChildViewById(rootView, id);
      if (sentTip == null) {
        break missingId;
      }

      id = R.id.slogan;
      TextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.verifyCode;
      LoginVerifyEditText verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a ConstraintLayout; any other type throws
      // ClassCastException here.
      return new ComponentAccountActivityLoginVerifyBinding((ConstraintLayout) rootView,
          disableTip, errorTip, resend, sentTip, slogan, titleBar, verifyCode);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
