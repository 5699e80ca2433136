/*
 * Gives typed, final access to the root LinearLayout of the
 * activity_speaker_bluetooth_device_manage layout, its two SettingItemView rows disconnect and
 * forgot, and its DynaTitleBarView. The inflate overloads create the tree and pass its root to
 * bind. bind finds each child by id and builds the instance only when all three exist; otherwise
 * it reports the first missing id by resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

public final class ActivitySpeakerBluetoothDeviceManageBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final SettingItemView disconnect;

  public final SettingItemView forgot;

  public final DynaTitleBarView titleBar;

  /**
   * Both rows share the SettingItemView type, so swapping the disconnect and forgot arguments
   * would compile; bind passes them in field order.
   */
  public ActivitySpeakerBluetoothDeviceManageBinding(LinearLayout rootView,
      SettingItemView disconnect, SettingItemView forgot,
      DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.disconnect = disconnect;
    this.forgot = forgot;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySpeakerBluetoothDeviceManageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySpeakerBluetoothDeviceManageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. When attachToParent is
    // true, the addView below attaches the view once and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_speaker_bluetooth_device_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySpeakerBluetoothDeviceManageBinding bind(View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.disconnect;
      // Cast to SettingItemView on assignment, so a view of another class under this id throws
      // ClassCastException.
      SettingItemView disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.forgot;
      SettingItemView forgot = ViewBindings.findChildViewById(rootView, id);
      if (forgot == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ActivitySpeakerBluetoothDeviceManageBinding((LinearLayout) rootView, disconnect,
          forgot, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally; the caller then receives null.
    return null;
  }
}
