/*
 * Binds the activity_player layout, whose root is a CoordinatorLayout. The root is used twice, as
 * rootView and as container. bind takes container by casting the root, not by id lookup. The six
 * other views are looked up in order under the root, and the first missing one ends binding with
 * an error naming its id. Instances are immutable once built.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  /**
   * The same object as rootView, the top CoordinatorLayout, exposed under a second name.
   */
  @NonNull
  public final CoordinatorLayout container;

  /**
   * A FragmentContainerView hosts fragments, which a FragmentManager places into it by its id.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView iconRecord;

  @NonNull
  public final ImageView iconView;

  /**
   * The field is camel-case, but its resource id is look_record_ll.
   */
  @NonNull
  public final LinearLayout lookRecordLl;

  @NonNull
  public final FrameLayout touchTarget;

  /**
   * Does not check that container and rootView are the same object. bind always passes the same
   * root for both.
   */
  public ActivityPlayerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheet, @NonNull CoordinatorLayout container,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView iconRecord,
      @NonNull ImageView iconView, @NonNull LinearLayout lookRecordLl,
      @NonNull FrameLayout touchTarget) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.iconRecord = iconRecord;
    this.iconView = iconView;
    this.lookRecordLl = lookRecordLl;
    this.touchTarget = touchTarget;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind receives this layout's CoordinatorLayout root,
    // not the parent.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id first, so after a break, id names the view that was not found.
    missingId: {
      id = R.id.bottomSheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // findChildViewById only searches below rootView, so the root cannot be found by its own id.
      // It is cast instead, and this cast throws a ClassCastException before any later lookup if
      // the root is not a CoordinatorLayout.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iconRecord;
      ImageView iconRecord = ViewBindings.findChildViewById(rootView, id);
      if (iconRecord == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The id uses underscores, so if this view is missing, the error reports look_record_ll, not
      // lookRecordLl.
      id = R.id.look_record_ll;
      LinearLayout lookRecordLl = ViewBindings.findChildViewById(rootView, id);
      if (lookRecordLl == null) {
        break missingId;
      }

      id = R.id.touchTarget;
      FrameLayout touchTarget = ViewBindings.findChildViewById(rootView, id);
      if (touchTarget == null) {
        break missingId;
      }

      // rootView is cast again here, so rootView and container end up as the same instance.
      return new ActivityPlayerBinding((CoordinatorLayout) rootView, bottomSheet, container,
          fragmentContainer, iconRecord, iconView, lookRecordLl, touchTarget);
    }
    // Runs only after a break; the message names the id held when the loop of lookups stopped.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
