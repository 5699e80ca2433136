/*
 * Binds the SMS login layout, R.layout.activity_login_send_sms, to public final fields for its
 * input, privacy checkbox, send control, tip texts and title bar. The file imports the R class of
 * com.mobile.auth. For that reason, every app resource is written with the full
 * com.solnodex.symphony.R name, and only the checkbox id comes from the imported class. inflate
 * feeds bind, which checks each id in order and names the first missing one in a
 * NullPointerException.
 */
package com.solnodex.symphony.databinding;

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

import com.solnodex.symphony.ui_components.titlebar.TitleBarView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.mobile.auth.R;

import me.dkzwm.widget.fet.FormattedEditText;

/**
 * Keeps no separate root field, so rootView is the only reference to the root.
 */
public final class ActivityLoginSendSmsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView phoneNumTip;

  @NonNull
  public final MaterialCheckBox pwlPrivacyCheckbox;

  /**
   * FormattedEditText comes from the me.dkzwm widget library, and the view under R.id.pwlSmsInput
   * must be of that type.
   */
  @NonNull
  public final FormattedEditText pwlSmsInput;

  @NonNull
  public final LinearLayout pwlSmsInputLl;

  @NonNull
  public final TextView pwlSmsSend;

  @NonNull
  public final TextView pwlTip;

  @NonNull
  public final TitleBarView titleBar;

  public ActivityLoginSendSmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView phoneNumTip, @NonNull MaterialCheckBox pwlPrivacyCheckbox,
      @NonNull FormattedEditText pwlSmsInput, @NonNull LinearLayout pwlSmsInputLl,
      @NonNull TextView pwlSmsSend, @NonNull TextView pwlTip, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.phoneNumTip = phoneNumTip;
    this.pwlPrivacyCheckbox = pwlPrivacyCheckbox;
    this.pwlSmsInput = pwlSmsInput;
    this.pwlSmsInputLl = pwlSmsInputLl;
    this.pwlSmsSend = pwlSmsSend;
    this.pwlTip = pwlTip;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginSendSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent for addView; with false, inflate returns the
   * layout root itself.
   */
  @NonNull
  public static ActivityLoginSendSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.solnodex.symphony.R.layout.activity_login_send_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginSendSmsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = com.solnodex.symphony.R.id.phoneNumTip;
      TextView phoneNumTip = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumTip == null) {
        break missingId;
      }

      // This id comes from the com.mobile.auth R class rather than the app's, so the checkbox in
      // this layout must carry that library's id.
      id = R.id.checkbox;
      MaterialCheckBox pwlPrivacyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (pwlPrivacyCheckbox == null) {
        break missingId;
      }

      id = com.solnodex.symphony.R.id.pwlSmsInput;
      FormattedEditText pwlSmsInput = ViewBindings.findChildViewById(rootView, id);
      if (pwlSmsInput == null) {
        break missingId;
      }

      // The input row is found under R.id.newUserAdd and the send text under R.id.progressText, so
      // those ids must sit on a LinearLayout and a TextView.
      id = com.solnodex.symphony.R.id.newUserAdd;
      LinearLayout pwlSmsInputLl = ViewBindings.findChildViewById(rootView, id);
      if (pwlSmsInputLl == null) {
        break missingId;
      }

      id = com.solnodex.symphony.R.id.progressText;
      TextView pwlSmsSend = ViewBindings.findChildViewById(rootView, id);
      if (pwlSmsSend == null) {
        break missingId;
      }

      id = com.solnodex.symphony.R.id.pwlTip;
      TextView pwlTip = ViewBindings.findChildViewById(rootView, id);
      if (pwlTip == null) {
        break missingId;
      }

      id = com.solnodex.symphony.R.id.softStandbySwitch;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast happens only here, after all seven lookups, so a root that is not a
      // ConstraintLayout fails only after every child has been found.
      return new ActivityLoginSendSmsBinding((ConstraintLayout) rootView, phoneNumTip,
          pwlPrivacyCheckbox, pwlSmsInput, pwlSmsInputLl, pwlSmsSend, pwlTip, titleBar);
    }
    // id holds whichever lookup failed, whether an app id or a library id, and getResourceName
    // turns it into text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
