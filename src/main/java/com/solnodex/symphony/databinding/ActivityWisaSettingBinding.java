/*
 * Binds the activity_wisa_setting layout, whose LinearLayout root holds two SettingItemView rows,
 * wisaRate and wisaStatus. inflate creates the tree and passes its root to bind. bind finds both
 * rows by ID and stores them with the cast root in a new binding, or reports the first ID it could
 * not find.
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

import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.SettingItemView;

import unnamed.CastErrorThrower;

public final class ActivityWisaSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final SettingItemView wisaRate;

  @NonNull
  public final SettingItemView wisaStatus;

  public ActivityWisaSettingBinding(@NonNull LinearLayout root, @NonNull SettingItemView wisaRate,
      @NonNull SettingItemView wisaStatus) {
    this.root = root;
    this.wisaRate = wisaRate;
    this.wisaStatus = wisaStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWisaSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWisaSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wisa_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWisaSettingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      id = R.id.wisaRate;
      // findChildViewById is generic, so its result is cast to SettingItemView on assignment; a
      // view with this ID but another type throws ClassCastException here instead of reaching the
      // missing-ID report.
      SettingItemView wisaRate = ViewBindings.findChildViewById(rootView, id);
      if (wisaRate == null) {
        break missingId;
      }

      id = R.id.wisaStatus;
      SettingItemView wisaStatus = ViewBindings.findChildViewById(rootView, id);
      if (wisaStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; getRoot returns the same object.
      return new ActivityWisaSettingBinding((LinearLayout) rootView, wisaRate, wisaStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
