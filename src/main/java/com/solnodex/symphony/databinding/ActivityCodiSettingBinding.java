/*
 * Binds the codi setting screen to typed view references. inflate builds
 * R.layout.activity_codi_setting, and bind resolves fifteen children under the LinearLayout root:
 * ten SettingItemView rows, two ImageViews, two TextViews and a FlexibleSwitch. The holder is
 * created only when every lookup succeeds. Otherwise the id of the first missing child, in bind's
 * fixed order, is turned into its resource name and passed to CastErrorThrower.fail. Callers use
 * the public final fields after inflate or bind returns.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynerix.flexiblewidgets.FlexibleSwitch;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

@SuppressWarnings("all")
public final class ActivityCodiSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingItemView advancedSetting;

  @NonNull
  public final SettingItemView bluetoothInfo;

  /**
   * changeNick and image are both ImageViews; they differ only by the id bind used,
   * R.id.change_nick versus R.id.image.
   */
  @NonNull
  public final ImageView changeNick;

  @NonNull
  public final SettingItemView fwUpdate;

  @NonNull
  public final ImageView image;

  /**
   * model and name are both TextViews, found by R.id.model and R.id.name.
   */
  @NonNull
  public final TextView model;

  @NonNull
  public final SettingItemView moreSpeakerInfo;

  @NonNull
  public final TextView name;

  @NonNull
  public final SettingItemView primarySpeaker;

  @NonNull
  public final SettingItemView quickStartup;

  /**
   * The only field typed FlexibleSwitch; the view with this id must be that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FlexibleSwitch softStandbySwitch;

  @NonNull
  public final SettingItemView soundBalance;

  @NonNull
  public final SettingItemView spaceAdaption;

  @NonNull
  public final SettingItemView wifiInfo;

  @NonNull
  public final SettingItemView wisa;

  /**
   * All sixteen views come by position, and ten share SettingItemView, so swapping two of those
   * arguments compiles and binds rows to the wrong fields.
   */
  public ActivityCodiSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView advancedSetting, @NonNull SettingItemView bluetoothInfo,
      @NonNull ImageView changeNick, @NonNull SettingItemView fwUpdate, @NonNull ImageView image,
      @NonNull TextView model, @NonNull SettingItemView moreSpeakerInfo, @NonNull TextView name,
      @NonNull SettingItemView primarySpeaker, @NonNull SettingItemView quickStartup,
      @NonNull FlexibleSwitch softStandbySwitch, @NonNull SettingItemView soundBalance,
      @NonNull SettingItemView spaceAdaption, @NonNull SettingItemView wifiInfo,
      @NonNull SettingItemView wisa) {
    this.rootView = rootView;
    this.advancedSetting = advancedSetting;
    this.bluetoothInfo = bluetoothInfo;
    this.changeNick = changeNick;
    this.fwUpdate = fwUpdate;
    this.image = image;
    this.model = model;
    this.moreSpeakerInfo = moreSpeakerInfo;
    this.name = name;
    this.primarySpeaker = primarySpeaker;
    this.quickStartup = quickStartup;
    this.softStandbySwitch = softStandbySwitch;
    this.soundBalance = soundBalance;
    this.spaceAdaption = spaceAdaption;
    this.wifiInfo = wifiInfo;
    this.wisa = wisa;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodiSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is the layout root bind expects, while
   * parent still supplies layout params. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityCodiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_codi_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before its lookup so that, on a break, id names the missing view; views
   * found before it are dropped. Example: if only wifiInfo is absent, thirteen lookups succeed,
   * the fourteenth breaks with id equal to R.id.wifiInfo, and wisa is never checked.
   */
  public static ActivityCodiSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.advanced_setting;
      // findChildViewById takes its return type from the variable, so a child with this id but
      // another class throws ClassCastException instead of yielding null.
      SettingItemView advancedSetting = ViewBindings.findChildViewById(rootView, id);
      if (advancedSetting == null) {
        break missingId;
      }

      id = R.id.bluetoothInfo;
      SettingItemView bluetoothInfo = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothInfo == null) {
        break missingId;
      }

      id = R.id.change_nick;
      ImageView changeNick = ViewBindings.findChildViewById(rootView, id);
      if (changeNick == null) {
        break missingId;
      }

      id = R.id.fwUpdate;
      SettingItemView fwUpdate = ViewBindings.findChildViewById(rootView, id);
      if (fwUpdate == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.model;
      TextView model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.moreSpeakerInfo;
      SettingItemView moreSpeakerInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreSpeakerInfo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.primarySpeaker;
      SettingItemView primarySpeaker = ViewBindings.findChildViewById(rootView, id);
      if (primarySpeaker == null) {
        break missingId;
      }

      id = R.id.quickStartup;
      SettingItemView quickStartup = ViewBindings.findChildViewById(rootView, id);
      if (quickStartup == null) {
        break missingId;
      }

      id = R.id.softStandbySwitch;
      FlexibleSwitch softStandbySwitch = ViewBindings.findChildViewById(rootView, id);
      if (softStandbySwitch == null) {
        break missingId;
      }

      id = R.id.soundBalance;
      SettingItemView soundBalance = ViewBindings.findChildViewById(rootView, id);
      if (soundBalance == null) {
        break missingId;
      }

      id = R.id.spaceAdaption;
      SettingItemView spaceAdaption = ViewBindings.findChildViewById(rootView, id);
      if (spaceAdaption == null) {
        break missingId;
      }

      id = R.id.wifiInfo;
      SettingItemView wifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (wifiInfo == null) {
        break missingId;
      }

      id = R.id.wisa;
      SettingItemView wisa = ViewBindings.findChildViewById(rootView, id);
      if (wisa == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all fifteen lookups, so a missing child is reported
      // before a wrong root type throws.
      return new ActivityCodiSettingBinding((LinearLayout) rootView, advancedSetting, bluetoothInfo,
          changeNick, fwUpdate, image, model, moreSpeakerInfo, name, primarySpeaker, quickStartup,
          softStandbySwitch, soundBalance, spaceAdaption, wifiInfo, wisa);
    }
    // Reached only by break; getResourceName gives the package-qualified name of the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.fail returns normally.
    return null;
  }
}
