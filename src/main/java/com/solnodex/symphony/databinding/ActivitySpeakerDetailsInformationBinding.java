/*
 * Binds the speaker details information layout to ten typed view fields: nine SettingItemView rows
 * and one TextView named restore. inflate loads the layout under an optional parent, attaches it
 * only on request and passes the inflated top view to bind. bind searches that view's descendants
 * for each id in turn and fails on the first absent one, so an instance always holds a complete
 * set of views from a single tree. The fields are final and are assigned once in the constructor.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

public final class ActivitySpeakerDetailsInformationBinding implements ViewBinding {
  /**
   * The top view of the layout; bind casts the given root to LinearLayout, so another root type
   * throws ClassCastException before any field is set.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingItemView bluetoothMacInfo;

  @NonNull
  public final SettingItemView ethernetMacInfo;

  @NonNull
  public final SettingItemView ipInfo;

  @NonNull
  public final SettingItemView mainIdInfo;

  @NonNull
  public final SettingItemView mainVersionInfo;

  @NonNull
  public final SettingItemView pairInfo;

  /**
   * The only field that is not a SettingItemView; bind looks it up as a TextView.
   */
  @NonNull
  public final TextView restore;

  @NonNull
  public final SettingItemView slaveIdInfo;

  @NonNull
  public final SettingItemView slaveVersionInfo;

  @NonNull
  public final SettingItemView wifiMacInfo;

  /**
   * Assigns each argument to its field without validation; the parameter order matches the order
   * in which bind resolves the ids.
   */
  public ActivitySpeakerDetailsInformationBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView bluetoothMacInfo, @NonNull SettingItemView ethernetMacInfo,
      @NonNull SettingItemView ipInfo, @NonNull SettingItemView mainIdInfo,
      @NonNull SettingItemView mainVersionInfo, @NonNull SettingItemView pairInfo,
      @NonNull TextView restore, @NonNull SettingItemView slaveIdInfo,
      @NonNull SettingItemView slaveVersionInfo, @NonNull SettingItemView wifiMacInfo) {
    this.rootView = rootView;
    this.bluetoothMacInfo = bluetoothMacInfo;
    this.ethernetMacInfo = ethernetMacInfo;
    this.ipInfo = ipInfo;
    this.mainIdInfo = mainIdInfo;
    this.mainVersionInfo = mainVersionInfo;
    this.pairInfo = pairInfo;
    this.restore = restore;
    this.slaveIdInfo = slaveIdInfo;
    this.slaveVersionInfo = slaveVersionInfo;
    this.wifiMacInfo = wifiMacInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakerDetailsInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root carries no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakerDetailsInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns the layout's own top view rather than
    // parent. parent still supplies layout params, and addView runs only when requested, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_speaker_details_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakerDetailsInformationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every lookup searches only below rootView, so a view with the same id elsewhere in the
    // window is never picked up. For example, with restore missing, the block exits there and
    // slaveIdInfo through wifiMacInfo are never searched, even if they exist.
    missingId: {
      id = R.id.bluetoothMacInfo;
      SettingItemView bluetoothMacInfo = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothMacInfo == null) {
        break missingId;
      }

      id = R.id.ethernetMacInfo;
      SettingItemView ethernetMacInfo = ViewBindings.findChildViewById(rootView, id);
      if (ethernetMacInfo == null) {
        break missingId;
      }

      id = R.id.ipInfo;
      SettingItemView ipInfo = ViewBindings.findChildViewById(rootView, id);
      if (ipInfo == null) {
        break missingId;
      }

      id = R.id.mainIdInfo;
      SettingItemView mainIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (mainIdInfo == null) {
        break missingId;
      }

      id = R.id.mainVersionInfo;
      SettingItemView mainVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (mainVersionInfo == null) {
        break missingId;
      }

      id = R.id.pairInfo;
      SettingItemView pairInfo = ViewBindings.findChildViewById(rootView, id);
      if (pairInfo == null) {
        break missingId;
      }

      id = R.id.restore;
      TextView restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.slaveIdInfo;
      SettingItemView slaveIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (slaveIdInfo == null) {
        break missingId;
      }

      id = R.id.slaveVersionInfo;
      SettingItemView slaveVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (slaveVersionInfo == null) {
        break missingId;
      }

      id = R.id.wifiMacInfo;
      SettingItemView wifiMacInfo = ViewBindings.findChildViewById(rootView, id);
      if (wifiMacInfo == null) {
        break missingId;
      }

      // Reached only when all ten views were found.
      return new ActivitySpeakerDetailsInformationBinding((LinearLayout) rootView,
          bluetoothMacInfo, ethernetMacInfo, ipInfo, mainIdInfo, mainVersionInfo, pairInfo,
          restore, slaveIdInfo, slaveVersionInfo, wifiMacInfo);
    }
    // Maps the id to its full resource name, for example com.solnodex.symphony:id/restore, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    // Runs only if throwNullPointer returns.
    return null;
  }
}
