/*
 * Binds R.layout.activity_box_pubish_edit to a holder with its ConstraintLayout root, a
 * RecyclerView and a DynaTitleBarView. inflate creates the tree detached, optionally adds it to
 * parent, then calls bind. bind looks up rcvAlbums and then titleBar and stops at the first one
 * missing.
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

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

@SuppressWarnings("all")
public final class ActivityBoxPubishEditBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rcvAlbums;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ActivityBoxPubishEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rcvAlbums, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.rcvAlbums = rcvAlbums;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoxPubishEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so inflate returns the layout root, while parent still supplies layout
   * params. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityBoxPubishEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_box_pubish_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in order, and the first null ends the block, so if both views are missing only
   * rcvAlbums is reported.
   */
  public static ActivityBoxPubishEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rcvAlbums;
      RecyclerView rcvAlbums = ViewBindings.findChildViewById(rootView, id);
      if (rcvAlbums == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast happens last and throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityBoxPubishEditBinding((ConstraintLayout) rootView, rcvAlbums, titleBar);
    }
    // id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
