/*
 * Binds the views of the fragment_record_wall layout. inflate inflates that layout and forwards
 * the root to bind, while calling bind alone wraps a root that already exists. bind checks
 * thirteen child IDs in a fixed order and builds the binding only if every one is found and the
 * root is a FrameLayout. The three SlowFlingRecyclerView fields are bound separately, and this
 * class sets no adapters or listeners on any view.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;
import com.solnodex.symphony.mine.mine.recordwall.view.SlowFlingRecyclerView;

import unnamed.CastErrorThrower;

public final class FragmentRecordWallBinding implements ViewBinding {
  /**
   * The top-level view; bind fills it by casting its argument to FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ConstraintLayout fullscreenContainer;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final SlowFlingRecyclerView rvWallFirst;

  @NonNull
  public final SlowFlingRecyclerView rvWallSecond;

  @NonNull
  public final SlowFlingRecyclerView rvWallThird;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final Space topSpace;

  /**
   * Typed only as View, so any view class that carries this ID in the layout satisfies the lookup.
   */
  @NonNull
  public final View vBg;

  /**
   * Assigns the fields without validation; bind is what guarantees that none of them is null.
   */
  public FragmentRecordWallBinding(@NonNull FrameLayout rootView, @NonNull Space bottomSpace,
      @NonNull TextView btnCancel, @NonNull ImageView btnEdit, @NonNull TextView btnSave,
      @NonNull ConstraintLayout fullscreenContainer, @NonNull ImageView icBack,
      @NonNull SlowFlingRecyclerView rvWallFirst, @NonNull SlowFlingRecyclerView rvWallSecond,
      @NonNull SlowFlingRecyclerView rvWallThird, @NonNull TextView title,
      @NonNull ConstraintLayout titleBar, @NonNull Space topSpace, @NonNull View vBg) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.btnCancel = btnCancel;
    this.btnEdit = btnEdit;
    this.btnSave = btnSave;
    this.fullscreenContainer = fullscreenContainer;
    this.icBack = icBack;
    this.rvWallFirst = rvWallFirst;
    this.rvWallSecond = rvWallSecond;
    this.rvWallThird = rvWallThird;
    this.title = title;
    this.titleBar = titleBar;
    this.topSpace = topSpace;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordWallBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the layout root rather than the
    // parent; a non-null parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_record_wall, parent, false);
    if (attachToParent) {
      // Attaches the root by hand when asked; passing attachToParent true with a null parent fails
      // at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordWallBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks to the error path with id still set to that lookup, so only
    // the first missing view in this order is reported.
    missingId: {
      id = R.id.bottomSpace;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.fullscreenContainer;
      ConstraintLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.icBack;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.rvWallFirst;
      // Each of the three wall lists needs its own ID and is checked in order, first, second, then
      // third.
      SlowFlingRecyclerView rvWallFirst = ViewBindings.findChildViewById(rootView, id);
      if (rvWallFirst == null) {
        break missingId;
      }

      id = R.id.rvWallSecond;
      SlowFlingRecyclerView rvWallSecond = ViewBindings.findChildViewById(rootView, id);
      if (rvWallSecond == null) {
        break missingId;
      }

      id = R.id.rvWallThird;
      SlowFlingRecyclerView rvWallThird = ViewBindings.findChildViewById(rootView, id);
      if (rvWallThird == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.vBg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // This cast raises ClassCastException if the layout root is not a FrameLayout.
      return new FragmentRecordWallBinding((FrameLayout) rootView, bottomSpace, btnCancel, btnEdit,
          btnSave, fullscreenContainer, icBack, rvWallFirst, rvWallSecond, rvWallThird, title,
          titleBar, topSpace, vBg);
    }
    // Resolves the ID to a package:id/name string; a layout without btnSave, for example, gives a
    // name ending in id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally.
    return null;
  }
}
