/*
 * Wraps the item_follow_note_empty layout, whose LinearLayout root also serves as the container
 * and holds one state view. inflate builds the layout and forwards its root to bind, which casts
 * the root for both root fields and looks up the state view by ID.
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

import com.solnodex.common.ui.widget.DynaStateView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ItemFollowNoteEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The same object as rootView: bind passes the root for both arguments instead of searching for
   * a separate container.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final DynaStateView stateView;

  public ItemFollowNoteEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull DynaStateView stateView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFollowNoteEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFollowNoteEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_follow_note_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFollowNoteEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs first, so a root that is not a LinearLayout throws ClassCastException
      // before stateView is searched.
      LinearLayout containerView = (LinearLayout) rootView;

      // The only lookup by ID here, so a missing stateView is the only case that reaches the error
      // path below.
      id = R.id.stateView;
      DynaStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new ItemFollowNoteEmptyBinding((LinearLayout) rootView, containerView, stateView);
    }
    // Builds the error text from the package:type/entry name of the stateView ID.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
