/*
 * Binds the fragment_device layout to typed fields for a speaker container and an empty container.
 * The speaker side covers the speaker image, a volume seek bar with status icon and value text,
 * and three preset items under a presets container. It also has setting rows for presets, sound
 * balance, source and more. The empty side has its own container, name text, title bar and
 * add-speaker text. bind looks up twenty children in a fixed order, wraps the minibar include and
 * the three preset includes in their own bindings, and constructs the binding only when every one
 * is found.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

public final class FragmentDeviceBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView addNewSpeaker;

  public final ViewBottomMinibarContainerBinding bottomMinibar;

  public final ConstraintLayout emptyContainer;

  public final TextView emptySpeakerName;

  /**
   * A second DynaTitleBarView beside titleBar; both must exist in the layout and are looked up by
   * separate ids.
   */
  public final DynaTitleBarView emptyTitleBar;

  public final ImageView icon;

  public final SettingItemView moreSetting;

  /**
   * preset0 to preset2 share one binding class, each bound from its own id; they are separate
   * fields, not a list, so code that walks the presets must name all three.
   */
  public final ItemPresetsBinding preset0;

  public final ItemPresetsBinding preset1;

  public final ItemPresetsBinding preset2;

  public final LinearLayout presetsContainer;

  public final SettingItemView presetsSetting;

  public final SettingItemView soundBalance;

  public final SettingItemView sourceSetting;

  public final ConstraintLayout speakerContainer;

  public final ImageView speakerImage;

  public final DynaTitleBarView titleBar;

  /**
   * Declared as AppCompatSeekBar, so the view under R.id.volumeSeekBar must be that class or a
   * subclass.
   */
  public final AppCompatSeekBar volumeSeekBar;

  public final ImageView volumeStatus;

  public final TextView volumeValue;

  /**
   * Takes twenty-one arguments in the order bind passes them; adding a view means changing the
   * field list, this signature and the call in bind together.
   */
  public FragmentDeviceBinding(FrameLayout rootView,
      TextView addNewSpeaker, ViewBottomMinibarContainerBinding bottomMinibar,
      ConstraintLayout emptyContainer, TextView emptySpeakerName,
      DynaTitleBarView emptyTitleBar, ImageView icon,
      SettingItemView moreSetting, ItemPresetsBinding preset0,
      ItemPresetsBinding preset1, ItemPresetsBinding preset2,
      LinearLayout presetsContainer, SettingItemView presetsSetting,
      SettingItemView soundBalance, SettingItemView sourceSetting,
      ConstraintLayout speakerContainer, ImageView speakerImage,
      DynaTitleBarView titleBar, AppCompatSeekBar volumeSeekBar,
      ImageView volumeStatus, TextView volumeValue) {
    this.rootView = rootView;
    this.addNewSpeaker = addNewSpeaker;
    this.bottomMinibar = bottomMinibar;
    this.emptyContainer = emptyContainer;
    this.emptySpeakerName = emptySpeakerName;
    this.emptyTitleBar = emptyTitleBar;
    this.icon = icon;
    this.moreSetting = moreSetting;
    this.preset0 = preset0;
    this.preset1 = preset1;
    this.preset2 = preset2;
    this.presetsContainer = presetsContainer;
    this.presetsSetting = presetsSetting;
    this.soundBalance = soundBalance;
    this.sourceSetting = sourceSetting;
    this.speakerContainer = speakerContainer;
    this.speakerImage = speakerImage;
    this.titleBar = titleBar;
    this.volumeSeekBar = volumeSeekBar;
    this.volumeStatus = volumeStatus;
    this.volumeValue = volumeValue;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentDeviceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDeviceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from the container while
    // attaching stays false; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDeviceBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.addNewSpeaker;
      TextView addNewSpeaker = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addNewSpeaker == null) {
        break missingId;
      }

      id = R.id.bottomMinibar;
      View bottomMinibar = ViewBindings.findChildViewById(rootView, id);
      if (bottomMinibar == null) {
        break missingId;
      }
      // The minibar include is bound before emptyContainer is looked up, so it is bound even when
      // a later id turns out to be missing.
      ViewBottomMinibarContainerBinding binding_bottomMinibar = ViewBottomMinibarContainerBinding.bind(bottomMinibar);

      id = R.id.emptyContainer;
      ConstraintLayout emptyContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.emptySpeakerName;
      TextView emptySpeakerName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptySpeakerName == null) {
        break missingId;
      }

      id = R.id.emptyTitleBar;
      DynaTitleBarView emptyTitleBar = (DynaTitleBarView) ViewBindings.findChildViewById(rootView, id);
      if (emptyTitleBar == null) {
        break missingId;
      }

      // Uses the framework id android.R.id.icon, unlike the app ids around it.
      id = android.R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.moreSetting;
      SettingItemView moreSetting = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (moreSetting == null) {
        break missingId;
      }

      // Each preset include is found as a plain View and then bound, so no cast is applied to it
      // here; only a missing id stops the search.
      id = R.id.preset0;
      View preset0 = ViewBindings.findChildViewById(rootView, id);
      if (preset0 == null) {
        break missingId;
      }
      // The three preset bindings are built one after another from R.id.preset0, preset1 and
      // preset2; if preset1 is missing, preset0 has already been bound and id is R.id.preset1 in
      // the message.
      ItemPresetsBinding binding_preset0 = ItemPresetsBinding.bind(preset0);

      id = R.id.preset1;
      View preset1 = ViewBindings.findChildViewById(rootView, id);
      if (preset1 == null) {
        break missingId;
      }
      ItemPresetsBinding binding_preset1 = ItemPresetsBinding.bind(preset1);

      id = R.id.preset2;
      View preset2 = ViewBindings.findChildViewById(rootView, id);
      if (preset2 == null) {
        break missingId;
      }
      ItemPresetsBinding binding_preset2 = ItemPresetsBinding.bind(preset2);

      id = R.id.presetsContainer;
      LinearLayout presetsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (presetsContainer == null) {
        break missingId;
      }

      id = R.id.presetsSetting;
      SettingItemView presetsSetting = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (presetsSetting == null) {
        break missingId;
      }

      id = R.id.soundBalance;
      SettingItemView soundBalance = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (soundBalance == null) {
        break missingId;
      }

      id = R.id.sourceSetting;
      SettingItemView sourceSetting = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
      if (sourceSetting == null) {
        break missingId;
      }

      id = R.id.speakerContainer;
      ConstraintLayout speakerContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (speakerContainer == null) {
        break missingId;
      }

      id = R.id.speakerImage;
      ImageView speakerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = (DynaTitleBarView) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.volumeSeekBar;
      AppCompatSeekBar volumeSeekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      id = R.id.volumeStatus;
      ImageView volumeStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (volumeStatus == null) {
        break missingId;
      }

      id = R.id.volumeValue;
      TextView volumeValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (volumeValue == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a top-level view of another type throws
      // ClassCastException here even after all twenty lookups passed.
      return new FragmentDeviceBinding((FrameLayout) rootView, addNewSpeaker, binding_bottomMinibar,
          emptyContainer, emptySpeakerName, emptyTitleBar, icon, moreSetting, binding_preset0,
          binding_preset1, binding_preset2, presetsContainer, presetsSetting, soundBalance,
          sourceSetting, speakerContainer, speakerImage, titleBar, volumeSeekBar, volumeStatus,
          volumeValue);
    }
    // With twenty checks in sequence, only the first missing id is reported; for example, a layout
    // lacking both volumeStatus and volumeValue names only R.id.volumeStatus.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    // Returned only if CastErrorThrower.fail comes back without throwing.
    return null;
  }
}
