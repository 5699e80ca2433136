/*
 * Binds item_user_profile_records_collection: a LinearLayout root with a DynaRecordCoverView under
 * id coverView and a DynaTextView under id title. inflate builds the view tree, attaches it if
 * asked, and passes the root to bind. bind resolves coverView, then title, and constructs the
 * holder only when both are present. If a child is absent, bind stops at the first missing id in
 * that order.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.functional.ui.record.DynaRecordCoverView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemUserProfileRecordsCollectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DynaRecordCoverView coverView;

  @NonNull
  public final DynaTextView title;

  public ItemUserProfileRecordsCollectionBinding(@NonNull LinearLayout rootView,
      @NonNull DynaRecordCoverView coverView, @NonNull DynaTextView title) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileRecordsCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileRecordsCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned rather than the parent; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_user_profile_records_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileRecordsCollectionBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.coverView;
      // The assignment casts the found view, so coverView must be a DynaRecordCoverView or this
      // line throws ClassCastException.
      DynaRecordCoverView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.title;
      DynaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemUserProfileRecordsCollectionBinding((LinearLayout) rootView, coverView, title);
    }
    // If coverView is missing, title is never looked up, and the message names coverView.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
