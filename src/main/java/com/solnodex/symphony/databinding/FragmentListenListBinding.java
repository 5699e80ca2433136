/*
 * Holds typed references to the root LinearLayout of the fragment_listen_list layout and its three
 * children: a FrameLayout container, a title TextView and a title bar. bind resolves them by ID in
 * that order and builds the binding only when none is missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentListenListBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final FrameLayout fragmentContainer;

  public final TextView title;

  public final DynaTitleBarView titleBar;

  public FragmentListenListBinding(LinearLayout rootView,
      FrameLayout fragmentContainer, TextView title,
      DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentListenListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentListenListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params but is not attached to; addView below attaches only when
    // asked, and needs a non-null parent then.
    View root = inflater.inflate(R.layout.fragment_listen_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentListenListBinding bind(View rootView) {
    int id;
    missingId: {
      // If fragmentContainer is found but title is not, id equals R.id.title when the break jumps
      // to the error path.
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentListenListBinding((LinearLayout) rootView, fragmentContainer, title,
          titleBar);
    }
    // Turns the failing ID into its resource name for the message; null is returned only if
    // throwWithMessage returns.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
