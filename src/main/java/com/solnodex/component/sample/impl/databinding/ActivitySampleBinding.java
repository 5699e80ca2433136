/*
 * View binding for the activity_sample layout. It inflates the layout, finds two buttons and three
 * text views by id, and stores them with the ConstraintLayout root in public final fields. Both
 * inflate overloads go through bind, which looks the views up in the order btnCallService,
 * btnNavigate, tvDescription, tvResult, tvTitle and reports the first missing one by resource name
 * through CastErrorThrower.fail.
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

public final class ActivitySampleBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button btnCallService;

  public final Button btnNavigate;

  public final TextView tvDescription;

  public final TextView tvResult;

  public final TextView tvTitle;

  public ActivitySampleBinding(ConstraintLayout rootView,
      Button btnCallService, Button btnNavigate,
      TextView tvDescription, TextView tvResult,
      TextView tvTitle) {
    this.rootView = rootView;
    this.btnCallService = btnCallService;
    this.btnNavigate = btnNavigate;
    this.tvDescription = tvDescription;
    this.tvResult = tvResult;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivitySampleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySampleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root instead of the parent, so bind
    // receives the right tree. A requested attach then happens through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere; the lookups search the views beneath rootView.
   */
  public static ActivitySampleBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Only the first missing id is reported: a layout lacking both buttons gives a message
      // naming btnCallService.
      id = R.id.btnCallService;
      Button btnCallService = ViewBindings.findChildViewById(rootView, id);
      if (btnCallService == null) {
        break missingId;
      }

      id = R.id.btnNavigate;
      Button btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivitySampleBinding((ConstraintLayout) rootView, btnCallService, btnNavigate,
          tvDescription, tvResult, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
