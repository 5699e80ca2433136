/*
 * Binds the account sign-out layout, R.layout.activity_account_sign_out, to public final fields
 * for its scroll area, description texts, agreement row and checkbox, confirm control and title
 * bar. inflate creates the view and hands it to bind. bind finds each child by id in a fixed
 * order, stops at the first absent one and turns that id into the exception message. The root
 * ConstraintLayout fills both rootView and root.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.ui_components.titlebar.TitleBarView;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ActivityAccountSignOutBinding implements ViewBinding {
  /**
   * Same object as root; getRoot returns this field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView signOutDescFirst;

  @NonNull
  public final TextView signOutDescSecond;

  @NonNull
  public final TextView signOutDescThird;

  @NonNull
  public final RelativeLayout signOutAgreement;

  @NonNull
  public final TextView agreeDesc;

  @NonNull
  public final TextView signOutConfirmBtn;

  @NonNull
  public final TitleBarView signOutTitleBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final MaterialCheckBox checkboxAgreement;

  public ActivityAccountSignOutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView contentScroll, @NonNull ConstraintLayout root,
      @NonNull TextView signOutDescFirst, @NonNull TextView signOutDescSecond,
      @NonNull TextView signOutDescThird, @NonNull RelativeLayout signOutAgreement,
      @NonNull TextView agreeDesc, @NonNull TextView signOutConfirmBtn,
      @NonNull TitleBarView signOutTitleBar, @NonNull TextView tvTitle,
      @NonNull TextView tvSubtitle, @NonNull TextView tvContent,
      @NonNull MaterialCheckBox checkboxAgreement) {
    this.rootView = rootView;
    this.contentScroll = contentScroll;
    this.root = root;
    this.signOutDescFirst = signOutDescFirst;
    this.signOutDescSecond = signOutDescSecond;
    this.signOutDescThird = signOutDescThird;
    this.signOutAgreement = signOutAgreement;
    this.agreeDesc = agreeDesc;
    this.signOutConfirmBtn = signOutConfirmBtn;
    this.signOutTitleBar = signOutTitleBar;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvContent = tvContent;
    this.checkboxAgreement = checkboxAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSignOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is then called on it.
   * Inflating with false makes inflate return the layout root, not parent.
   */
  @NonNull
  public static ActivityAccountSignOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_sign_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSignOutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The scroll area is found under R.id.collectBtn, and the view there must be a ScrollView or
      // the assignment throws ClassCastException.
      id = R.id.collectBtn;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      // Here the root cast runs after only one lookup, so a root of the wrong type fails early,
      // before the description texts are searched.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.signOutDescFirst;
      TextView signOutDescFirst = ViewBindings.findChildViewById(rootView, id);
      if (signOutDescFirst == null) {
        break missingId;
      }

      id = R.id.signOutDescSecond;
      TextView signOutDescSecond = ViewBindings.findChildViewById(rootView, id);
      if (signOutDescSecond == null) {
        break missingId;
      }

      id = R.id.signOutDescThird;
      TextView signOutDescThird = ViewBindings.findChildViewById(rootView, id);
      if (signOutDescThird == null) {
        break missingId;
      }

      id = R.id.signOutAgreement;
      RelativeLayout signOutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (signOutAgreement == null) {
        break missingId;
      }

      // agreeDesc and signOutConfirmBtn come from R.id.record_title and R.id.record_title_offline,
      // and tvTitle and tvSubtitle below come from R.id.successContainer and
      // R.id.suggestionContainer; any layout change to those ids must be matched here.
      id = R.id.record_title;
      TextView agreeDesc = ViewBindings.findChildViewById(rootView, id);
      if (agreeDesc == null) {
        break missingId;
      }

      id = R.id.record_title_offline;
      TextView signOutConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (signOutConfirmBtn == null) {
        break missingId;
      }

      id = R.id.softStandbySwitch;
      TitleBarView signOutTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (signOutTitleBar == null) {
        break missingId;
      }

      id = R.id.successContainer;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.suggestionContainer;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The agreement checkbox is found under R.id.testSampleRoute and must be a MaterialCheckBox.
      id = R.id.testSampleRoute;
      MaterialCheckBox checkboxAgreement = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgreement == null) {
        break missingId;
      }

      // root fills both the rootView slot and the root slot.
      return new ActivityAccountSignOutBinding(root, contentScroll, root, signOutDescFirst,
          signOutDescSecond, signOutDescThird, signOutAgreement, agreeDesc, signOutConfirmBtn,
          signOutTitleBar, tvTitle, tvSubtitle, tvContent, checkboxAgreement);
    }
    // id still holds the lookup that failed, so the message names exactly one view even when
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
