/*
 * Binds the SMS-login layout to typed fields: a phone field of type FormattedEditText with its
 * container, a checkbox, a send button, a slogan, a DynaTextView found under animateView2, and the
 * title bar. inflate loads the layout and passes the root to bind. bind looks up the seven
 * children by ID in field order and constructs the binding only once all are found. On the first
 * missing view, it reports that view's resource name instead. The root must be a ConstraintLayout,
 * because bind casts it to one for the rootView field.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.component.account.impl.R;
import com.google.android.material.checkbox.MaterialCheckBox;

import me.dkzwm.widget.fet.FormattedEditText;

import unnamed.CastErrorThrower;

public final class ComponentAccountActivityLoginSendSmsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from the ID animateView2; the field name drops the 2.
   */
  @NonNull
  public final DynaTextView animateView;

  @NonNull
  public final MaterialCheckBox checkbox;

  /**
   * A FormattedEditText from the me.dkzwm.widget.fet package, so a plain EditText under the ID
   * phone would fail the cast in bind.
   */
  @NonNull
  public final FormattedEditText phone;

  @NonNull
  public final LinearLayout phoneContainer;

  /**
   * Bound from the ID sendSms.
   */
  @NonNull
  public final DynaButtonView sendSmsButton;

  @NonNull
  public final TextView slogan;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ComponentAccountActivityLoginSendSmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull DynaTextView animateView, @NonNull MaterialCheckBox checkbox,
      @NonNull FormattedEditText phone, @NonNull LinearLayout phoneContainer,
      @NonNull DynaButtonView sendSmsButton, @NonNull TextView slogan,
      @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.animateView = animateView;
    this.checkbox = checkbox;
    this.phone = phone;
    this.phoneContainer = phoneContainer;
    this.sendSmsButton = sendSmsButton;
    this.slogan = slogan;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountActivityLoginSendSmsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountActivityLoginSendSmsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_account_activity_login_send_sms, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountActivityLoginSendSmsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order from animateView2 to titleBar, and the first null breaks out with
    // id still naming that view.
    missingId: {
      id = R.id.animateView2;
      DynaTextView animateView = ViewBindings.findChildViewById(rootView, id);
      if (animateView == null) {
        break missingId;
      }

      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.phone;
      FormattedEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneContainer;
      LinearLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.sendSms;
      DynaButtonView sendSmsButton = ViewBindings.findChildViewById(rootView, id);
      if (sendSmsButton == null) {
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

      // This layout keeps no separate content field, so this cast is the only place the root is
      // required to be a ConstraintLayout.
      return new ComponentAccountActivityLoginSendSmsBinding((ConstraintLayout) rootView,
          animateView, checkbox, phone, phoneContainer, sendSmsButton, slogan, titleBar);
    }
    // Resolves id to a resource name for the message; with the send button absent, it reads
    // <package>:id/sendSms.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
