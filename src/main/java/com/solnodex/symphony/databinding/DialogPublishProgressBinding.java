/*
 * Binds dialog_publish_progress, a FrameLayout root with an ImageView, ivLeft, and a TextView,
 * tvProgress. inflate creates the layout and passes its root to bind. bind finds both children by
 * ID and stores them with the root, or reports the ID name of the first one missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class DialogPublishProgressBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final TextView tvProgress;

  public DialogPublishProgressBinding(@NonNull FrameLayout root, @NonNull ImageView ivLeft,
      @NonNull TextView tvProgress) {
    this.root = root;
    this.ivLeft = ivLeft;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPublishProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPublishProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned view is the layout root; addView attaches it afterwards
    // when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_publish_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPublishProgressBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      // ivLeft is searched first; if it is missing, tvProgress is never looked up.
      id = R.id.ivLeft;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // This layout's root is a FrameLayout, so the cast and getRoot use that type; any other root
      // type throws ClassCastException.
      return new DialogPublishProgressBinding((FrameLayout) rootView, ivLeft, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
