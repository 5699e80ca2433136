/*
 * Holds typed references to four child views of the activity_play_source_select layout, whose root
 * is a ConstraintLayout. inflate produces the tree and passes it to bind. bind finds
 * listContainer, recyclerView, titleText and titleBar in that order, then either builds the
 * binding or reports the first id it could not find.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.widget.RoundedLinearLayout;

import unnamed.CastErrorThrower;

public final class ActivityPlaySourceSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundedLinearLayout listContainer;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Bound to the framework id android.R.id.text1, not to an app id. The TextView in the layout
   * must carry that id for bind to succeed.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final DynaTitleBarView titleBar;

  /**
   * Takes the four views as given, with no lookups or checks. bind is the path that verifies each
   * one exists first.
   */
  public ActivityPlaySourceSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedLinearLayout listContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleText, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.listContainer = listContainer;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaySourceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaySourceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's own root, which bind
    // then casts. Attaching is done separately below, and only when asked.
    View root = inflater.inflate(R.layout.activity_play_source_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaySourceSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id always names the lookup being attempted, so a break leaves it pointing at the missing
    // view.
    missingId: {
      id = R.id.listContainer;
      RoundedLinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This id comes from android.R, so if this view is missing, getResourceName reports it as
      // android:id/text1 rather than as an app id.
      id = android.R.id.text1;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast to ConstraintLayout requires the layout's top element to be one; any other root
      // type fails here with a ClassCastException.
      return new ActivityPlaySourceSelectBinding((ConstraintLayout) rootView, listContainer,
          recyclerView, titleText, titleBar);
    }
    // Built from whichever id was set just before the failing lookup. An id with no resource entry
    // would make getResourceName throw instead.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
