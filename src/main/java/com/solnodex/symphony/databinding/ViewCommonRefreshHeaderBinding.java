/*
 * Binds the refresh header layout, which needs only one child: the progress image found under
 * srl_classics_progress. inflate puts the layout straight into a non-null parent and binds that
 * parent, so the parent becomes the root. A missing progress view goes to the error path with its
 * resource name.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ViewCommonRefreshHeaderBinding implements ViewBinding {
  public final View rootView;

  public final ImageView progress;

  public ViewCommonRefreshHeaderBinding(View rootView, ImageView progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ViewCommonRefreshHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.srl_classics_progress;
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new ViewCommonRefreshHeaderBinding(rootView, progress);
    }
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }

  public static ViewCommonRefreshHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      CastErrorThrower.throwError("parent");
      return null;
    }
    // With a non-null parent, this call attaches the layout's children to it, which is why bind
    // receives parent itself.
    inflater.inflate(R.layout.view_common_refresh_header, parent);
    return ViewCommonRefreshHeaderBinding.bind(parent);
  }
}
