/*
 * Gives typed, final access to the root LinearLayout of the activity_sound_balance_setting layout
 * and its three TextViews, status0 to status2. bind looks each one up by id in that order and
 * builds the instance only when all three exist; otherwise it reports the first missing id by
 * name.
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

public final class ActivitySoundBalanceSettingBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView status0;

  public final TextView status1;

  public final TextView status2;

  public ActivitySoundBalanceSettingBinding(LinearLayout rootView,
      TextView status0, TextView status1, TextView status2) {
    this.rootView = rootView;
    this.status0 = status0;
    this.status1 = status1;
    this.status2 = status2;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySoundBalanceSettingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySoundBalanceSettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params while attachToRoot stays false, so the addView below is
    // the only attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sound_balance_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySoundBalanceSettingBinding bind(View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.status0;
      // The assignment casts to TextView, so a view of another class with this id throws
      // ClassCastException instead of being reported missing.
      TextView status0 = ViewBindings.findChildViewById(rootView, id);
      if (status0 == null) {
        break missingId;
      }

      id = R.id.status1;
      TextView status1 = ViewBindings.findChildViewById(rootView, id);
      if (status1 == null) {
        break missingId;
      }

      id = R.id.status2;
      TextView status2 = ViewBindings.findChildViewById(rootView, id);
      if (status2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new ActivitySoundBalanceSettingBinding((LinearLayout) rootView, status0, status1,
          status2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally, leaving the caller with null.
    return null;
  }
}
