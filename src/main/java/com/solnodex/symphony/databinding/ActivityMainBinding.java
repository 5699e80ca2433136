/*
 * Binds the main layout. Its ConstraintLayout root is exposed both as rootView and as container,
 * and it must contain a RecyclerView with the preloadRecyclerView ID. inflate creates the tree and
 * bind checks it. A missing RecyclerView has its resource name reported through
 * CastErrorThrower.throwError.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView preloadRecyclerView;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RecyclerView preloadRecyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.preloadRecyclerView = preloadRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block and is reported by its ID.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // before the RecyclerView is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.preloadRecyclerView;
      // Only views below the root are searched, so a root that itself carried this ID would not
      // count as the RecyclerView.
      RecyclerView preloadRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (preloadRecyclerView == null) {
        break missingId;
      }

      // The first two arguments are the same object, the root, seen under two field names.
      return new ActivityMainBinding((ConstraintLayout) rootView, container, preloadRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
