/*
 * Binds the sign-out screen's layout to typed fields: three notice titles with three contents, a
 * privacy area, a checkbox, the sign-out button and layout, and the title bar. inflate loads the
 * layout and calls bind. bind looks up thirteen children by ID in a fixed order and constructs the
 * binding only when all are found. contentLayout is the root itself and is not looked up. The
 * first missing child is reported by its resource name instead of returning a binding.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.button.DynaButtonView;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.component.account.impl.R;
import com.google.android.material.checkbox.MaterialCheckBox;

import unnamed.CastErrorThrower;

public final class ComponentAccountActivityAccountSignOutBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; contentLayout refers to the same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView noticeTitle1;

  @NonNull
  public final TextView noticeTitle2;

  @NonNull
  public final TextView noticeTitle3;

  @NonNull
  public final RelativeLayout privacyLayout;

  @NonNull
  public final DynaButtonView signOutButton;

  @NonNull
  public final LinearLayout signOutLayout;

  @NonNull
  public final TextView signOutPrivacy;

  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final TextView noticeContent1;

  @NonNull
  public final TextView noticeContent2;

  @NonNull
  public final TextView noticeContent3;

  /**
   * Typed as MaterialCheckBox even though its ID is view_radio_btn.
   */
  @NonNull
  public final MaterialCheckBox viewRadioButton;

  public ComponentAccountActivityAccountSignOutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView contentScroll, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView noticeTitle1, @NonNull TextView noticeTitle2, @NonNull TextView noticeTitle3,
      @NonNull RelativeLayout privacyLayout, @NonNull DynaButtonView signOutButton,
      @NonNull LinearLayout signOutLayout, @NonNull TextView signOutPrivacy,
      @NonNull DynaTitleBarView titleBar, @NonNull TextView noticeContent1,
      @NonNull TextView noticeContent2, @NonNull TextView noticeContent3,
      @NonNull MaterialCheckBox viewRadioButton) {
    this.rootView = rootView;
    this.contentScroll = contentScroll;
    this.contentLayout = contentLayout;
    this.noticeTitle1 = noticeTitle1;
    this.noticeTitle2 = noticeTitle2;
    this.noticeTitle3 = noticeTitle3;
    this.privacyLayout = privacyLayout;
    this.signOutButton = signOutButton;
    this.signOutLayout = signOutLayout;
    this.signOutPrivacy = signOutPrivacy;
    this.titleBar = titleBar;
    this.noticeContent1 = noticeContent1;
    this.noticeContent2 = noticeContent2;
    this.noticeContent3 = noticeContent3;
    this.viewRadioButton = viewRadioButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountActivityAccountSignOutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountActivityAccountSignOutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so bind receives the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.component_account_activity_account_sign_out, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountActivityAccountSignOutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order, and the first null breaks out with id still set to that view's
    // ID, which the code after the block turns into the error message.
    missingId: {
      id = R.id.content_ll;
      // Looked up under content_ll, a name that matches neither the ScrollView type nor the field;
      // keep the layout ID and this line in step.
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      // No lookup here: the root is cast, so contentLayout and rootView are one object, and a root
      // of another type throws ClassCastException at this point.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The three notice titles and three notice contents carry suffixes 1 to 3 in their IDs and
      // map to fields with the same numbers, so noticeTitle2 pairs with noticeContent2.
      id = R.id.notice_title_1;
      TextView noticeTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle1 == null) {
        break missingId;
      }

      id = R.id.notice_title_2;
      TextView noticeTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle2 == null) {
        break missingId;
      }

      id = R.id.notice_title_3;
      TextView noticeTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle3 == null) {
        break missingId;
      }

      id = R.id.privacy_ll;
      RelativeLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.sign_out_btn;
      DynaButtonView signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.sign_out_ll;
      LinearLayout signOutLayout = ViewBindings.findChildViewById(rootView, id);
      if (signOutLayout == null) {
        break missingId;
      }

      id = R.id.sign_out_privacy;
      TextView signOutPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (signOutPrivacy == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_notice_content_1;
      TextView noticeContent1 = ViewBindings.findChildViewById(rootView, id);
      if (noticeContent1 == null) {
        break missingId;
      }

      id = R.id.tv_notice_content_2;
      TextView noticeContent2 = ViewBindings.findChildViewById(rootView, id);
      if (noticeContent2 == null) {
        break missingId;
      }

      id = R.id.tv_notice_content_3;
      TextView noticeContent3 = ViewBindings.findChildViewById(rootView, id);
      if (noticeContent3 == null) {
        break missingId;
      }

      // The view under view_radio_btn is cast to MaterialCheckBox, so the layout must declare that
      // type there.
      id = R.id.view_radio_btn;
      MaterialCheckBox viewRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (viewRadioButton == null) {
        break missingId;
      }

      return new ComponentAccountActivityAccountSignOutBinding((ConstraintLayout) rootView,
          contentScroll, contentLayout, noticeTitle1, noticeTitle2, noticeTitle3, privacyLayout,
          signOutButton, signOutLayout, signOutPrivacy, titleBar, noticeContent1, noticeContent2,
          noticeContent3, viewRadioButton);
    }
    // Resolves the numeric id into its resource name for the message; if the sign-out button is
    // absent, it reads <package>:id/sign_out_btn.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.raise("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
