/*
 * Binds the login verification layout, R.layout.activity_login_verify, to public final fields for
 * the phone text, the resend and countdown texts, two tip texts, the title bar and a
 * LoginVerifyEditText input. inflate passes the new view to bind. bind looks up each child by id
 * in a fixed order, leaves the labelled block at the first miss and reports that id in a
 * NullPointerException. It keeps no separate root field, and the root is cast only when the
 * binding is built.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.login.verify.LoginVerifyEditText;
import com.solnodex.symphony.ui_components.titlebar.TitleBarView;

public final class ActivityLoginVerifyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView pwlVerifyPhone;

  @NonNull
  public final TextView pwlVerifyResend;

  @NonNull
  public final TextView pwlVerifyTime;

  @NonNull
  public final TextView pwlVerifyTip;

  @NonNull
  public final TextView pwlVerifyTopTip;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * LoginVerifyEditText is the app's own input view from the login.verify package, and the layout
   * must use that class under R.id.pwlVerifyInput.
   */
  @NonNull
  public final LoginVerifyEditText pwlVerifyInput;

  public ActivityLoginVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView pwlVerifyPhone, @NonNull TextView pwlVerifyResend,
      @NonNull TextView pwlVerifyTime, @NonNull TextView pwlVerifyTip,
      @NonNull TextView pwlVerifyTopTip, @NonNull TitleBarView titleBar,
      @NonNull LoginVerifyEditText pwlVerifyInput) {
    this.rootView = rootView;
    this.pwlVerifyPhone = pwlVerifyPhone;
    this.pwlVerifyResend = pwlVerifyResend;
    this.pwlVerifyTime = pwlVerifyTime;
    this.pwlVerifyTip = pwlVerifyTip;
    this.pwlVerifyTopTip = pwlVerifyTopTip;
    this.titleBar = titleBar;
    this.pwlVerifyInput = pwlVerifyInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent for addView; inflating with false makes inflate
   * return the layout root rather than parent.
   */
  @NonNull
  public static ActivityLoginVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginVerifyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The phone text is found under R.id.coverScanMask and the resend text under R.id.done, so
      // both ids must be on TextViews in this layout.
      id = R.id.coverScanMask;
      TextView pwlVerifyPhone = ViewBindings.findChildViewById(rootView, id);
      if (pwlVerifyPhone == null) {
        break missingId;
      }

      id = R.id.done;
      TextView pwlVerifyResend = ViewBindings.findChildViewById(rootView, id);
      if (pwlVerifyResend == null) {
        break missingId;
      }

      id = R.id.pwlVerifyTime;
      TextView pwlVerifyTime = ViewBindings.findChildViewById(rootView, id);
      if (pwlVerifyTime == null) {
        break missingId;
      }

      // pwlVerifyTip comes from R.id.recordWallGuideAlbum, and this id must be kept in step with
      // the layout.
      id = R.id.recordWallGuideAlbum;
      TextView pwlVerifyTip = ViewBindings.findChildViewById(rootView, id);
      if (pwlVerifyTip == null) {
        break missingId;
      }

      // This id equals the tip id in the SMS login binding. Ids only have to be unique
      // within each layout.
      id = R.id.pwlTip;
      TextView pwlVerifyTopTip = ViewBindings.findChildViewById(rootView, id);
      if (pwlVerifyTopTip == null) {
        break missingId;
      }

      id = R.id.softStandbySwitch;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.pwlVerifyInput;
      LoginVerifyEditText pwlVerifyInput = ViewBindings.findChildViewById(rootView, id);
      if (pwlVerifyInput == null) {
        break missingId;
      }

      // The cast runs after all seven lookups succeed, so a root that is not a ConstraintLayout
      // fails only here, with ClassCastException.
      return new ActivityLoginVerifyBinding((ConstraintLayout) rootView, pwlVerifyPhone,
          pwlVerifyResend, pwlVerifyTime, pwlVerifyTip, pwlVerifyTopTip, titleBar,
          pwlVerifyInput);
    }
    // Reached only through a break, with id still set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
