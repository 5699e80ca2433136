/*
 * Binds R.layout.layout_record_box_offline to a ConstraintLayout root and two required TextViews,
 * tvTip and tvTipClick. inflate creates the tree and passes the root to bind, which looks up both
 * children in that order. It builds the binding only if both are found, otherwise it reports the
 * missing one's resource name.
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

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutRecordBoxOfflineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTipClick;

  public LayoutRecordBoxOfflineBinding(@NonNull ConstraintLayout root, @NonNull TextView tvTip,
      @NonNull TextView tvTipClick) {
    this.root = root;
    this.tvTip = tvTip;
    this.tvTipClick = tvTipClick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutRecordBoxOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the root is inflated without attaching
   * and then added manually.
   */
  @NonNull
  public static LayoutRecordBoxOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_record_box_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordBoxOfflineBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each search, a missing tvTip is reported even if tvTipClick would
    // also be missing, and tvTipClick is then never searched.
    missingId: {
      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTipClick;
      TextView tvTipClick = ViewBindings.findChildViewById(rootView, id);
      if (tvTipClick == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for the cast to succeed.
      return new LayoutRecordBoxOfflineBinding((ConstraintLayout) rootView, tvTip, tvTipClick);
    }
    // return null is reached only if fail returns instead of throwing.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
