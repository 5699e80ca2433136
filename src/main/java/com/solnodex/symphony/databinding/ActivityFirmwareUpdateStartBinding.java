/*
 * Binds R.layout.activity_firmware_update_start to a holder exposing its LinearLayout root, the
 * TextView known and a DynaTitleBarView. inflate builds the tree detached, adds it to parent on
 * request and calls bind. bind requires both children and reports the first missing one by
 * resource name.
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

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

@SuppressWarnings("all")
public final class ActivityFirmwareUpdateStartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView known;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ActivityFirmwareUpdateStartBinding(@NonNull LinearLayout rootView, @NonNull TextView known,
      @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.known = known;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpdateStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so bind gets the layout root, not parent; attachToParent true needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityFirmwareUpdateStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_firmware_update_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * known is checked before titleBar, so if both are absent the message names known.
   */
  public static ActivityFirmwareUpdateStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.known;
      TextView known = ViewBindings.findChildViewById(rootView, id);
      if (known == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast runs after both lookups and throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityFirmwareUpdateStartBinding((LinearLayout) rootView, known, titleBar);
    }
    // id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
