/*
 * Gives typed access to the views of the activity_wifi_setting layout: a LinearLayout root with
 * five required children. Both inflate overloads create that layout and pass its root to bind.
 * bind finds each child by ID in a fixed order and builds the binding only after all are found.
 * Callers then read the public fields or getRoot, and no view is looked up again. When a child is
 * absent, bind stops at that ID and puts its resource name into an error message.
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

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityWifiSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView forgotWifi;

  @NonNull
  public final ImageView wifiIcon;

  @NonNull
  public final LinearLayout wifiInfoContainer;

  @NonNull
  public final ImageView wifiLock;

  @NonNull
  public final TextView wifiName;

  /**
   * Stores the views as given, with no checks; bind supplies views found under one inflated root.
   */
  public ActivityWifiSettingBinding(@NonNull LinearLayout root, @NonNull TextView forgotWifi,
      @NonNull ImageView wifiIcon, @NonNull LinearLayout wifiInfoContainer,
      @NonNull ImageView wifiLock, @NonNull TextView wifiName) {
    this.root = root;
    this.forgotWifi = forgotWifi;
    this.wifiIcon = wifiIcon;
    this.wifiInfoContainer = wifiInfoContainer;
    this.wifiLock = wifiLock;
    this.wifiName = wifiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so inflate returns the layout's own root, while a non-null
    // parent still lets the inflater build fitting layout parameters; attaching is then done by
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_wifi_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiSettingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      // id is set before every lookup, so after a break it names the first view not found; for
      // example, with forgotWifi and wifiIcon present but wifiInfoContainer absent, the report
      // names wifiInfoContainer and the last two IDs are never searched.
      id = R.id.forgotWifi;
      TextView forgotWifi = ViewBindings.findChildViewById(rootView, id);
      if (forgotWifi == null) {
        break missingId;
      }

      id = R.id.wifiIcon;
      ImageView wifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (wifiIcon == null) {
        break missingId;
      }

      id = R.id.wifiInfoContainer;
      LinearLayout wifiInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (wifiInfoContainer == null) {
        break missingId;
      }

      id = R.id.wifiLock;
      ImageView wifiLock = ViewBindings.findChildViewById(rootView, id);
      if (wifiLock == null) {
        break missingId;
      }

      id = R.id.wifiName;
      TextView wifiName = ViewBindings.findChildViewById(rootView, id);
      if (wifiName == null) {
        break missingId;
      }

      return new ActivityWifiSettingBinding((LinearLayout) rootView, forgotWifi, wifiIcon,
          wifiInfoContainer, wifiLock, wifiName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
