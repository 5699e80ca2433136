/*
 * Binds the fragment_no_wifi_tips layout: a ConstraintLayout root with a goSetting TextView, two
 * more TextViews and a DynaTitleBarView. The two plain text views use the framework IDs
 * android.R.id.text1 and text2 rather than app IDs, and are exposed as primaryText and
 * secondaryText. inflate creates the tree and delegates to bind. bind checks the four children in
 * order and constructs the binding only when all are present.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentNoWifiTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView goSetting;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final DynaTitleBarView titleBar;

  public FragmentNoWifiTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView goSetting, @NonNull TextView primaryText, @NonNull TextView secondaryText,
      @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.goSetting = goSetting;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoWifiTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater while attaching later with addView keeps the parent's layout
   * params; attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentNoWifiTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_no_wifi_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoWifiTipsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.goSetting;
      TextView goSetting = ViewBindings.findChildViewById(rootView, id);
      if (goSetting == null) {
        break missingId;
      }

      // Framework ID, so a missing primaryText is reported with a name of the form
      // android:id/text1 rather than under the app's package.
      id = android.R.id.text1;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      // Also a framework ID: the layout must use android:id/text2 for this view, not an
      // app-defined text2.
      id = android.R.id.text2;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four lookups succeed; any other root type
      // fails here.
      return new FragmentNoWifiTipsBinding((ConstraintLayout) rootView, goSetting, primaryText,
          secondaryText, titleBar);
    }
    // id is whichever ID was assigned just before the break, so only the first missing view is
    // named, even if later ones are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
