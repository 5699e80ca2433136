/*
 * Gives typed, final access to the root LinearLayout of the activity_room_adaption_setting layout
 * and to its six TextViews, named as two groups: mainStatus0 to 2 and slaveStatus0 to 2. The
 * inflate overloads build the tree and pass its root to bind. bind looks up each TextView by id
 * and builds the instance only when all six are present; otherwise it reports the first missing id
 * by name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityRoomAdaptionSettingBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView mainStatus0;

  public final TextView mainStatus1;

  public final TextView mainStatus2;

  public final TextView slaveStatus0;

  public final TextView slaveStatus1;

  public final TextView slaveStatus2;

  /**
   * Parameters follow field order and all six children are TextViews, so swapped arguments compile
   * silently; bind passes them in declared order.
   */
  public ActivityRoomAdaptionSettingBinding(LinearLayout rootView,
      TextView mainStatus0, TextView mainStatus1, TextView mainStatus2,
      TextView slaveStatus0, TextView slaveStatus1,
      TextView slaveStatus2) {
    this.rootView = rootView;
    this.mainStatus0 = mainStatus0;
    this.mainStatus1 = mainStatus1;
    this.mainStatus2 = mainStatus2;
    this.slaveStatus0 = slaveStatus0;
    this.slaveStatus1 = slaveStatus1;
    this.slaveStatus2 = slaveStatus2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityRoomAdaptionSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityRoomAdaptionSettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so the view is added only
    // once, below.
    View root = inflater.inflate(R.layout.activity_room_adaption_setting, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityRoomAdaptionSettingBinding bind(View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup leaves id set to the child just searched for and jumps to the error path
    // after the block.
    missingId: {
      id = R.id.mainStatus0;
      // The found view is cast to TextView on assignment, so a non-TextView with this id throws
      // ClassCastException.
      TextView mainStatus0 = ViewBindings.findChildViewById(rootView, id);
      if (mainStatus0 == null) {
        break missingId;
      }

      id = R.id.mainStatus1;
      TextView mainStatus1 = ViewBindings.findChildViewById(rootView, id);
      if (mainStatus1 == null) {
        break missingId;
      }

      id = R.id.mainStatus2;
      TextView mainStatus2 = ViewBindings.findChildViewById(rootView, id);
      if (mainStatus2 == null) {
        break missingId;
      }

      id = R.id.slaveStatus0;
      TextView slaveStatus0 = ViewBindings.findChildViewById(rootView, id);
      if (slaveStatus0 == null) {
        break missingId;
      }

      id = R.id.slaveStatus1;
      TextView slaveStatus1 = ViewBindings.findChildViewById(rootView, id);
      if (slaveStatus1 == null) {
        break missingId;
      }

      id = R.id.slaveStatus2;
      TextView slaveStatus2 = ViewBindings.findChildViewById(rootView, id);
      if (slaveStatus2 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ActivityRoomAdaptionSettingBinding((LinearLayout) rootView, mainStatus0,
          mainStatus1, mainStatus2, slaveStatus0, slaveStatus1, slaveStatus2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally; the caller then gets null.
    return null;
  }
}
