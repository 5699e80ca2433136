/*
 * Binds the footer layout's arrow, progress and title views into final fields. inflate merges the
 * layout into a required, non-null parent and binds against that parent, so getRoot returns the
 * parent. bind looks up the three children in order and, at the first one missing, leaves the
 * labelled block and reports that view's resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewCommonClassicsFooterBinding implements ViewBinding {
  public final View rootView;

  public final ImageView arrow;

  public final ImageView progress;

  public final TextView title;

  public ViewCommonClassicsFooterBinding(View rootView, ImageView arrow, ImageView progress,
      TextView title) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.progress = progress;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ViewCommonClassicsFooterBinding bind(View rootView) {
    // Updated before every lookup, so the error path can name the view that was missing.
    int id;
    missingId: {
      id = R.id.srl_classics_arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.srl_classics_progress;
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.srl_classics_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewCommonClassicsFooterBinding(rootView, arrow, progress, title);
    }
    // For example, if the arrow is present but srl_classics_progress is absent, the message
    // carries that id's resource name, the title is never looked up, and no binding is built.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }

  public static ViewCommonClassicsFooterBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      CastErrorThrower.throwError("parent");
      return null;
    }
    inflater.inflate(R.layout.view_common_classics_footer, parent);
    return ViewCommonClassicsFooterBinding.bind(parent);
  }
}
