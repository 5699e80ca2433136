/*
 * Holds typed references to the root LinearLayout, the reboot TextView and the title bar of the
 * fragment_first_time_setup layout. bind finds each child by ID, reboot first, and builds the
 * binding only when both are present.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentFirstTimeSetupBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView reboot;

  public final DynaTitleBarView titleBar;

  public FragmentFirstTimeSetupBinding(LinearLayout rootView, TextView reboot,
      DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.reboot = reboot;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentFirstTimeSetupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentFirstTimeSetupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added to it just when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_first_time_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentFirstTimeSetupBinding bind(View rootView) {
    int id;
    missingId: {
      // id tracks the current lookup, so a break leaves it holding the ID of the missing view for
      // the error message.
      id = R.id.reboot;
      TextView reboot = ViewBindings.findChildViewById(rootView, id);
      if (reboot == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, after both
      // children were found.
      return new FragmentFirstTimeSetupBinding((LinearLayout) rootView, reboot, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
