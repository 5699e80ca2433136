/*
 * Binds the about screen's layout to typed view references. inflate builds the view tree from
 * R.layout.activity_about and hands its root to bind. bind looks up eight children by id and, only
 * if all are present, packs them with the root into one holder whose public final fields callers
 * read afterwards. The root itself fills both rootView and layoutRoot. When a lookup comes back
 * null, the id that failed is turned into its resource name for the error message.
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

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

@SuppressWarnings("all")
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SettingItemView appVersionItem;

  @NonNull
  public final TextView govInfo;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final SettingItemView privacyItem;

  @NonNull
  public final SettingItemView testTools;

  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final SettingItemView ugcProtocol;

  @NonNull
  public final SettingItemView userAgreementItem;

  @NonNull
  public final SettingItemView webTestTools;

  /**
   * Takes the views by position, and six parameters share the SettingItemView type, so swapping
   * two of them still compiles and binds rows to the wrong fields.
   */
  public ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingItemView appVersionItem, @NonNull TextView govInfo,
      @NonNull ConstraintLayout layoutRoot, @NonNull SettingItemView privacyItem,
      @NonNull SettingItemView testTools, @NonNull DynaTitleBarView titleBar,
      @NonNull SettingItemView ugcProtocol, @NonNull SettingItemView userAgreementItem,
      @NonNull SettingItemView webTestTools) {
    this.rootView = rootView;
    this.appVersionItem = appVersionItem;
    this.govInfo = govInfo;
    this.layoutRoot = layoutRoot;
    this.privacyItem = privacyItem;
    this.testTools = testTools;
    this.titleBar = titleBar;
    this.ugcProtocol = ugcProtocol;
    this.userAgreementItem = userAgreementItem;
    this.webTestTools = webTestTools;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so LayoutInflater returns the layout's own root rather than
   * parent, which is what bind needs; parent is still passed so the root gets layout params from
   * it. When attachToParent is true the view is added afterwards, so parent must then be non-null.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order and stops at the first null. id always holds the id last
   * tried, so after a break it names the missing view. Example: if privacy_item is absent, the
   * first two lookups succeed, id is R.id.privacy_item at the break, and the message names that
   * resource.
   */
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_version_item;
      SettingItemView appVersionItem = ViewBindings.findChildViewById(rootView, id);
      if (appVersionItem == null) {
        break missingId;
      }

      id = R.id.govInfo;
      TextView govInfo = ViewBindings.findChildViewById(rootView, id);
      if (govInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout; it runs
      // after two lookups, so a missing app_version_item or govInfo is reported first.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.privacy_item;
      SettingItemView privacyItem = ViewBindings.findChildViewById(rootView, id);
      if (privacyItem == null) {
        break missingId;
      }

      id = R.id.testTools;
      SettingItemView testTools = ViewBindings.findChildViewById(rootView, id);
      if (testTools == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.ugc_protocol;
      SettingItemView ugcProtocol = ViewBindings.findChildViewById(rootView, id);
      if (ugcProtocol == null) {
        break missingId;
      }

      id = R.id.user_agreement_item;
      SettingItemView userAgreementItem = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementItem == null) {
        break missingId;
      }

      id = R.id.webTestTools;
      SettingItemView webTestTools = ViewBindings.findChildViewById(rootView, id);
      if (webTestTools == null) {
        break missingId;
      }

      return new ActivityAboutBinding((ConstraintLayout) rootView, appVersionItem, govInfo,
          layoutRoot, privacyItem, testTools, titleBar, ugcProtocol, userAgreementItem,
          webTestTools);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.fail returns normally.
    return null;
  }
}
