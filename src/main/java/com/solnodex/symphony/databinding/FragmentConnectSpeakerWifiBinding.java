/*
 * Maps the fragment_connect_speaker_wifi layout to typed fields: a background view, several text
 * views including the target Wi-Fi name, and a DynaTitleBarView title bar. bind mixes the
 * framework ids background, text1 and text2 with app ids and checks them in order. It builds the
 * binding only when all eight views are found. inflate creates the layout, optionally adds it to
 * the parent, and defers to bind.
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
import com.google.android.material.textview.MaterialTextView;

import unnamed.CastErrorThrower;

public final class FragmentConnectSpeakerWifiBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final View background;

  public final TextView connectText;

  /**
   * Typed as MaterialTextView, so the view under R.id.targetWifiName must be that class or a
   * subclass, or the cast in bind fails.
   */
  public final MaterialTextView targetWifiName;

  public final TextView textView;

  public final TextView primaryText;

  public final TextView secondaryText;

  public final TextView tipsText;

  public final DynaTitleBarView titleBar;

  public FragmentConnectSpeakerWifiBinding(LinearLayout rootView,
      View background, TextView connectText,
      MaterialTextView targetWifiName, TextView textView,
      TextView primaryText, TextView secondaryText, TextView tipsText,
      DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.background = background;
    this.connectText = connectText;
    this.targetWifiName = targetWifiName;
    this.textView = textView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tipsText = tipsText;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentConnectSpeakerWifiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentConnectSpeakerWifiBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connect_speaker_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentConnectSpeakerWifiBinding bind(View rootView) {
    int id;
    missingId: {
      // android.R.id.background is a framework id, so the layout must declare it as
      // @android:id/background for this lookup to succeed.
      id = android.R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // connectText comes from R.id.connect, textView from R.id.text, and tipsText from R.id.tips.
      id = R.id.connect;
      TextView connectText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (connectText == null) {
        break missingId;
      }

      id = R.id.targetWifiName;
      MaterialTextView targetWifiName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (targetWifiName == null) {
        break missingId;
      }

      id = R.id.text;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // primaryText and secondaryText come from the framework ids text1 and text2, which are
      // distinct from the app's R.id.text used for textView.
      id = android.R.id.text1;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = android.R.id.text2;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tipsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = (DynaTitleBarView) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root is cast to LinearLayout to match
      // getRoot's return type.
      return new FragmentConnectSpeakerWifiBinding((LinearLayout) rootView, background, connectText,
          targetWifiName, textView, primaryText, secondaryText, tipsText, titleBar);
    }
    // The message names only the first missing id; for example, a layout lacking R.id.tips reports
    // that name even if titleBar is also absent, since titleBar is checked after it.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
