/*
 * Binds the activity_wisa_rate_setting layout, a LinearLayout root with two TextViews, status0 and
 * status1. inflate builds the view tree and hands its root to bind, which finds both TextViews by
 * ID and wraps them with the root. If either is absent, bind reports that ID's name instead of
 * constructing.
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

import unnamed.CastErrorThrower;

public final class ActivityWisaRateSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView status0;

  @NonNull
  public final TextView status1;

  public ActivityWisaRateSettingBinding(@NonNull LinearLayout root, @NonNull TextView status0,
      @NonNull TextView status1) {
    this.root = root;
    this.status0 = status0;
    this.status1 = status1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWisaRateSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWisaRateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout root, which is what
    // bind must receive; the parent, when given, only shapes layout parameters before addView
    // attaches the root.
    View root = inflater.inflate(R.layout.activity_wisa_rate_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWisaRateSettingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      // status0 is searched first; if it is missing, status1 is never looked up and the message
      // names status0.
      id = R.id.status0;
      TextView status0 = ViewBindings.findChildViewById(rootView, id);
      if (status0 == null) {
        break missingId;
      }

      id = R.id.status1;
      TextView status1 = ViewBindings.findChildViewById(rootView, id);
      if (status1 == null) {
        break missingId;
      }

      return new ActivityWisaRateSettingBinding((LinearLayout) rootView, status0, status1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
