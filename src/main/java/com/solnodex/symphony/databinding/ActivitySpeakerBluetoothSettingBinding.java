/*
 * Holds typed references to the seven id-bearing views of the speaker Bluetooth settings layout,
 * so callers do not repeat view lookups. A caller either inflates the layout, which loads it,
 * optionally attaches it and then binds, or calls bind on a view tree it already has. bind
 * resolves each child by id in a fixed order and builds the object only when every one is found.
 * Otherwise it reports the resource name of the first id it could not find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynerix.flexiblewidgets.FlexibleSwitch;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

public final class ActivitySpeakerBluetoothSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout, so a tree whose top view is
   * another type fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FlexibleSwitch bluetoothPairSwitch;

  @NonNull
  public final LinearLayout connectedContainer;

  @NonNull
  public final RecyclerView connectedRecyclerView;

  @NonNull
  public final LinearLayout devicesContainer;

  @NonNull
  public final SettingItemView pairSwitchContainer;

  @NonNull
  public final LinearLayout pairedContainer;

  @NonNull
  public final RecyclerView pairedRecyclerView;

  /**
   * Stores the views as given and neither looks anything up nor checks them; bind is the path that
   * guarantees they come from one tree.
   */
  public ActivitySpeakerBluetoothSettingBinding(@NonNull LinearLayout rootView,
      @NonNull FlexibleSwitch bluetoothPairSwitch, @NonNull LinearLayout connectedContainer,
      @NonNull RecyclerView connectedRecyclerView, @NonNull LinearLayout devicesContainer,
      @NonNull SettingItemView pairSwitchContainer, @NonNull LinearLayout pairedContainer,
      @NonNull RecyclerView pairedRecyclerView) {
    this.rootView = rootView;
    this.bluetoothPairSwitch = bluetoothPairSwitch;
    this.connectedContainer = connectedContainer;
    this.connectedRecyclerView = connectedRecyclerView;
    this.devicesContainer = devicesContainer;
    this.pairSwitchContainer = pairSwitchContainer;
    this.pairedContainer = pairedContainer;
    this.pairedRecyclerView = pairedRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakerBluetoothSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakerBluetoothSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. Attaching by hand afterwards keeps root as the layout's own top
    // view, because inflate with attachToRoot true would return parent instead. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_speaker_bluetooth_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakerBluetoothSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order: if connectedRecyclerView and pairedContainer are both absent,
    // the block exits at connectedRecyclerView and only that id is reported.
    missingId: {
      id = R.id.bluetoothPairSwitch;
      FlexibleSwitch bluetoothPairSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothPairSwitch == null) {
        break missingId;
      }

      id = R.id.connectedContainer;
      LinearLayout connectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectedContainer == null) {
        break missingId;
      }

      id = R.id.connectedRecyclerView;
      RecyclerView connectedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (connectedRecyclerView == null) {
        break missingId;
      }

      id = R.id.devicesContainer;
      LinearLayout devicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (devicesContainer == null) {
        break missingId;
      }

      id = R.id.pairSwitchContainer;
      SettingItemView pairSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (pairSwitchContainer == null) {
        break missingId;
      }

      id = R.id.pairedContainer;
      LinearLayout pairedContainer = ViewBindings.findChildViewById(rootView, id);
      if (pairedContainer == null) {
        break missingId;
      }

      id = R.id.pairedRecyclerView;
      RecyclerView pairedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pairedRecyclerView == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned a view.
      return new ActivitySpeakerBluetoothSettingBinding((LinearLayout) rootView, bluetoothPairSwitch,
          connectedContainer, connectedRecyclerView, devicesContainer, pairSwitchContainer,
          pairedContainer, pairedRecyclerView);
    }
    // Turns the numeric id into a readable name such as
    // com.solnodex.symphony:id/pairedRecyclerView for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    // Runs only if the call above returns.
    return null;
  }
}
