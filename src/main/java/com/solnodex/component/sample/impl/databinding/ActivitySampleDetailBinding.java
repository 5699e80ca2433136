/*
 * View binding for the activity_sample_detail layout, holding its ConstraintLayout root, one back
 * button and three text views in public final fields. Both inflate overloads inflate the layout
 * without attaching, add it to the parent if asked, and then call bind. bind finds each view by id
 * in declaration order and stops at the first missing one, passing its resource name to
 * CastErrorThrower.fail.
 */
package com.solnodex.component.sample.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.component.sample.impl.R;

import unnamed.CastErrorThrower;

public final class ActivitySampleDetailBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button btnBack;

  public final TextView tvDetailId;

  public final TextView tvDetailTitle;

  public final TextView tvRouteInfo;

  public ActivitySampleDetailBinding(ConstraintLayout rootView,
      Button btnBack, TextView tvDetailId,
      TextView tvDetailTitle, TextView tvRouteInfo) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvDetailId = tvDetailId;
    this.tvDetailTitle = tvDetailTitle;
    this.tvRouteInfo = tvRouteInfo;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySampleDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySampleDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater would make it return the parent, so the root is added by
    // hand. Passing attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_sample_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySampleDetailBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If btnBack and tvRouteInfo are both missing, only btnBack appears in the message, since
      // the first null leaves the block.
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvDetailId;
      TextView tvDetailId = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailId == null) {
        break missingId;
      }

      id = R.id.tvDetailTitle;
      TextView tvDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTitle == null) {
        break missingId;
      }

      id = R.id.tvRouteInfo;
      TextView tvRouteInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteInfo == null) {
        break missingId;
      }

      // This cast limits bind to layouts whose root is a ConstraintLayout.
      return new ActivitySampleDetailBinding((ConstraintLayout) rootView, btnBack, tvDetailId,
          tvDetailTitle, tvRouteInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
