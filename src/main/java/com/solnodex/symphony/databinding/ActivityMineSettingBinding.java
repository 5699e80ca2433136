/*
 * Binds the settings screen layout. bind looks for fourteen required views below a LinearLayout
 * root, a mix of SettingItemView rows and FlexibleSwitch toggles, in the same order as the fields.
 * The first lookup that comes back null ends the search, and that ID's resource name goes to
 * CastErrorThrower.throwError. A binding is built only when all fourteen are found. Several fields
 * are named differently from their layout IDs, so match fields to the layout by the R.id used in
 * bind.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynerix.flexiblewidgets.FlexibleSwitch;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

public final class ActivityMineSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from R.id.about_item.
   */
  @NonNull
  public final SettingItemView aboutItem;

  /**
   * Filled from R.id.feedback, an ID that does not follow the field's name.
   */
  @NonNull
  public final SettingItemView feedbackItem;

  /**
   * Filled from R.id.hideFollowList. Its toggle is kept in the separate hideFollowListButton
   * field.
   */
  @NonNull
  public final SettingItemView hideFollowListItem;

  @NonNull
  public final FlexibleSwitch hideFollowListButton;

  /**
   * Filled from R.id.hideFollowerList. It differs from hideFollowListItem only by the "er" in its
   * name.
   */
  @NonNull
  public final SettingItemView hideFollowerListItem;

  @NonNull
  public final FlexibleSwitch hideFollowerListButton;

  /**
   * Filled from R.id.mallAddressManagement.
   */
  @NonNull
  public final SettingItemView mallAddressManagementItem;

  /**
   * Filled from R.id.speakerUsageGuide.
   */
  @NonNull
  public final SettingItemView speakerUsageGuideItem;

  /**
   * Paired by name with switchButtonContainer. Both are looked up separately from the root, so
   * neither is reached through the other.
   */
  @NonNull
  public final FlexibleSwitch switchButton;

  @NonNull
  public final SettingItemView switchButtonContainer;

  /**
   * Filled from R.id.switchTeenMode.
   */
  @NonNull
  public final SettingItemView switchTeenModeItem;

  @NonNull
  public final FlexibleSwitch switchTeenModeButton;

  @NonNull
  public final FlexibleSwitch switchWifiPlayButton;

  @NonNull
  public final SettingItemView switchWifiPlayButtonContainer;

  /**
   * The fifteen parameters come in field order. bind must pass its locals in exactly this order,
   * because many of them share a type and a swap would still compile but mix up the views.
   */
  public ActivityMineSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView aboutItem, @NonNull SettingItemView feedbackItem,
      @NonNull SettingItemView hideFollowListItem, @NonNull FlexibleSwitch hideFollowListButton,
      @NonNull SettingItemView hideFollowerListItem,
      @NonNull FlexibleSwitch hideFollowerListButton,
      @NonNull SettingItemView mallAddressManagementItem,
      @NonNull SettingItemView speakerUsageGuideItem, @NonNull FlexibleSwitch switchButton,
      @NonNull SettingItemView switchButtonContainer,
      @NonNull SettingItemView switchTeenModeItem, @NonNull FlexibleSwitch switchTeenModeButton,
      @NonNull FlexibleSwitch switchWifiPlayButton,
      @NonNull SettingItemView switchWifiPlayButtonContainer) {
    this.rootView = rootView;
    this.aboutItem = aboutItem;
    this.feedbackItem = feedbackItem;
    this.hideFollowListItem = hideFollowListItem;
    this.hideFollowListButton = hideFollowListButton;
    this.hideFollowerListItem = hideFollowerListItem;
    this.hideFollowerListButton = hideFollowerListButton;
    this.mallAddressManagementItem = mallAddressManagementItem;
    this.speakerUsageGuideItem = speakerUsageGuideItem;
    this.switchButton = switchButton;
    this.switchButtonContainer = switchButtonContainer;
    this.switchTeenModeItem = switchTeenModeItem;
    this.switchTeenModeButton = switchTeenModeButton;
    this.switchWifiPlayButton = switchWifiPlayButton;
    this.switchWifiPlayButtonContainer = switchWifiPlayButtonContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mine_setting, parent, false);
    // If attachToParent is true while parent is null, this call fails with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineSettingBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block and is reported by its ID.
    int id;
    // id is reassigned before each lookup, so after a break it holds the missing view's ID. For
    // example, if about_item and feedback are present but hideFollowList is not, the report names
    // hideFollowList and the eleven later lookups never run.
    missingId: {
      id = R.id.about_item;
      SettingItemView aboutItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutItem == null) {
        break missingId;
      }

      id = R.id.feedback;
      SettingItemView feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      id = R.id.hideFollowList;
      SettingItemView hideFollowListItem = ViewBindings.findChildViewById(rootView, id);
      if (hideFollowListItem == null) {
        break missingId;
      }

      id = R.id.hideFollowListButton;
      // The switch is searched for from rootView, not from hideFollowListItem, so it is found
      // wherever it sits below the root.
      FlexibleSwitch hideFollowListButton = ViewBindings.findChildViewById(rootView, id);
      if (hideFollowListButton == null) {
        break missingId;
      }

      id = R.id.hideFollowerList;
      SettingItemView hideFollowerListItem = ViewBindings.findChildViewById(rootView, id);
      if (hideFollowerListItem == null) {
        break missingId;
      }

      id = R.id.hideFollowerListButton;
      FlexibleSwitch hideFollowerListButton = ViewBindings.findChildViewById(rootView, id);
      if (hideFollowerListButton == null) {
        break missingId;
      }

      id = R.id.mallAddressManagement;
      SettingItemView mallAddressManagementItem = ViewBindings.findChildViewById(rootView, id);
      if (mallAddressManagementItem == null) {
        break missingId;
      }

      id = R.id.speakerUsageGuide;
      SettingItemView speakerUsageGuideItem = ViewBindings.findChildViewById(rootView, id);
      if (speakerUsageGuideItem == null) {
        break missingId;
      }

      id = R.id.switchButton;
      // The result is cast to FlexibleSwitch on assignment. A view of another class with this ID
      // fails with ClassCastException instead of being reported as missing.
      FlexibleSwitch switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.switchButtonContainer;
      SettingItemView switchButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchButtonContainer == null) {
        break missingId;
      }

      id = R.id.switchTeenMode;
      SettingItemView switchTeenModeItem = ViewBindings.findChildViewById(rootView, id);
      if (switchTeenModeItem == null) {
        break missingId;
      }

      id = R.id.switchTeenModeButton;
      FlexibleSwitch switchTeenModeButton = ViewBindings.findChildViewById(rootView, id);
      if (switchTeenModeButton == null) {
        break missingId;
      }

      id = R.id.switchWifiPlayButton;
      FlexibleSwitch switchWifiPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (switchWifiPlayButton == null) {
        break missingId;
      }

      id = R.id.switchWifiPlayButtonContainer;
      SettingItemView switchWifiPlayButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchWifiPlayButtonContainer == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup has succeeded. So a root that is a
      // ViewGroup but not a LinearLayout fails with ClassCastException only once all fourteen
      // views are present.
      return new ActivityMineSettingBinding((LinearLayout) rootView, aboutItem, feedbackItem,
          hideFollowListItem, hideFollowListButton, hideFollowerListItem, hideFollowerListButton,
          mallAddressManagementItem, speakerUsageGuideItem, switchButton, switchButtonContainer,
          switchTeenModeItem, switchTeenModeButton, switchWifiPlayButton,
          switchWifiPlayButtonContainer);
    }
    // getResourceName returns a package:id/entry name. For example, the name ends in
    // id/switchTeenModeButton when that switch is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
