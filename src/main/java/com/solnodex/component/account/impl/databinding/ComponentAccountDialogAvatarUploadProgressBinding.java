/*
 * Binds the avatar upload progress dialog layout. inflate builds the tree from
 * R.layout.component_account_dialog_avatar_upload_progress, and bind wraps the FrameLayout root
 * together with its one TextView, tvProgress. When that child is not found, bind hands a "Missing
 * required view" message to CastErrorThrower.throwWithMessage instead of building a binding.
 */
package com.solnodex.component.account.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.component.account.impl.R;

import unnamed.CastErrorThrower;

public final class ComponentAccountDialogAvatarUploadProgressBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvProgress;

  public ComponentAccountDialogAvatarUploadProgressBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAccountDialogAvatarUploadProgressBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so layout params declared on the root in the layout file are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAccountDialogAvatarUploadProgressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but not attached by the inflater; addView below attaches
    // it. parent must therefore be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.component_account_dialog_avatar_upload_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAccountDialogAvatarUploadProgressBinding bind(@NonNull View rootView) {
    int id;
    // tvProgress is the only required child. If it is absent, id still holds R.id.tvProgress, and
    // that name goes into the message.
    missingId: {
      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new ComponentAccountDialogAvatarUploadProgressBinding((FrameLayout) rootView,
          tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwWithMessage("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
