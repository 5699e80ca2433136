/*
 * Binds dialog_privacy_setting, a ConstraintLayout root holding two ImageViews, ivPrivate and
 * ivPublic, and two LinearLayouts, llPrivate and llPublic. inflate creates the layout and passes
 * its root to bind. bind looks up the four children in the order private icon, public icon,
 * private row, public row, and constructs the binding only if all are found. The first missing one
 * stops the search, and its resource name is placed in the error message.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class DialogPrivacySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivPrivate;

  @NonNull
  public final ImageView ivPublic;

  @NonNull
  public final LinearLayout llPrivate;

  @NonNull
  public final LinearLayout llPublic;

  public DialogPrivacySettingBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivPrivate,
      @NonNull ImageView ivPublic, @NonNull LinearLayout llPrivate,
      @NonNull LinearLayout llPublic) {
    this.root = root;
    this.ivPrivate = ivPrivate;
    this.ivPublic = ivPublic;
    this.llPrivate = llPrivate;
    this.llPublic = llPublic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the layout root rather than parent; addView attaches it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_privacy_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacySettingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error report below.
    int id;
    missingId: {
      id = R.id.ivPrivate;
      ImageView ivPrivate = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivate == null) {
        break missingId;
      }

      id = R.id.ivPublic;
      ImageView ivPublic = ViewBindings.findChildViewById(rootView, id);
      if (ivPublic == null) {
        break missingId;
      }

      // For example, if both icons are found but llPrivate is missing, id holds R.id.llPrivate at
      // the break and llPublic is never searched.
      id = R.id.llPrivate;
      LinearLayout llPrivate = ViewBindings.findChildViewById(rootView, id);
      if (llPrivate == null) {
        break missingId;
      }

      id = R.id.llPublic;
      LinearLayout llPublic = ViewBindings.findChildViewById(rootView, id);
      if (llPublic == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; another type throws ClassCastException.
      return new DialogPrivacySettingBinding((ConstraintLayout) rootView, ivPrivate, ivPublic,
          llPrivate, llPublic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
