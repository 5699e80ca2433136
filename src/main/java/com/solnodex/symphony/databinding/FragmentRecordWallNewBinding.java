/*
 * Binds the views of the fragment_record_wall_new layout. It follows the same two paths as the
 * other bindings: inflate builds the view tree and hands its root to bind, or bind is called on a
 * root that already exists. bind resolves nineteen child IDs one after another, stops at the first
 * one that is absent, and reports that ID by name. Only when all nineteen are present does it
 * build the binding, with the root cast to FrameLayout.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentRecordWallNewBinding implements ViewBinding {
  /**
   * The top-level view, set from the root passed to bind.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout deleteLayout;

  @NonNull
  public final ConstraintLayout fullscreenContainer;

  @NonNull
  public final GridLayout gridLayout;

  /**
   * The four background images are four separate fields, each found by its own ID. They are not
   * gathered into an array, so code that works on all of them has to name all four.
   */
  @NonNull
  public final ImageView gridLayoutRawBg1;

  @NonNull
  public final ImageView gridLayoutRawBg2;

  @NonNull
  public final ImageView gridLayoutRawBg3;

  @NonNull
  public final ImageView gridLayoutRawBg4;

  @NonNull
  public final ImageView ivDelete;

  /**
   * Other layouts use the same R.id.titleBar constant, because resource IDs are shared across the
   * app by name; here the view must be a DynaTitleBarView.
   */
  @NonNull
  public final DynaTitleBarView titleBar;

  @NonNull
  public final TextView titleName;

  @NonNull
  public final View vProfileBg;

  @NonNull
  public final LinearLayout wallAction;

  @NonNull
  public final ImageView wallActionSticker;

  @NonNull
  public final DynaTextView wallActionText;

  @NonNull
  public final ConstraintLayout wallContent;

  @NonNull
  public final DynaTextView wallDesc;

  @NonNull
  public final TextView wallEditDesc;

  /**
   * Needs only to be some View with this ID; no narrower type is checked.
   */
  @NonNull
  public final View wallGridAnchor;

  @NonNull
  public final NestedScrollView wallScroll;

  /**
   * Copies the twenty arguments into final fields with no null checks; bind guarantees each one
   * before calling this.
   */
  public FragmentRecordWallNewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout deleteLayout, @NonNull ConstraintLayout fullscreenContainer,
      @NonNull GridLayout gridLayout, @NonNull ImageView gridLayoutRawBg1,
      @NonNull ImageView gridLayoutRawBg2, @NonNull ImageView gridLayoutRawBg3,
      @NonNull ImageView gridLayoutRawBg4, @NonNull ImageView ivDelete,
      @NonNull DynaTitleBarView titleBar, @NonNull TextView titleName, @NonNull View vProfileBg,
      @NonNull LinearLayout wallAction, @NonNull ImageView wallActionSticker,
      @NonNull DynaTextView wallActionText, @NonNull ConstraintLayout wallContent,
      @NonNull DynaTextView wallDesc, @NonNull TextView wallEditDesc,
      @NonNull View wallGridAnchor, @NonNull NestedScrollView wallScroll) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.fullscreenContainer = fullscreenContainer;
    this.gridLayout = gridLayout;
    this.gridLayoutRawBg1 = gridLayoutRawBg1;
    this.gridLayoutRawBg2 = gridLayoutRawBg2;
    this.gridLayoutRawBg3 = gridLayoutRawBg3;
    this.gridLayoutRawBg4 = gridLayoutRawBg4;
    this.ivDelete = ivDelete;
    this.titleBar = titleBar;
    this.titleName = titleName;
    this.vProfileBg = vProfileBg;
    this.wallAction = wallAction;
    this.wallActionSticker = wallActionSticker;
    this.wallActionText = wallActionText;
    this.wallContent = wallContent;
    this.wallDesc = wallDesc;
    this.wallEditDesc = wallEditDesc;
    this.wallGridAnchor = wallGridAnchor;
    this.wallScroll = wallScroll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root that bind received.
    return rootView;
  }

  @NonNull
  public static FragmentRecordWallNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordWallNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root, which bind needs,
    // rather than the parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_record_wall_new, parent, false);
    if (attachToParent) {
      // Attaches the root by hand when asked, so a null parent with attachToParent true fails
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordWallNewBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup, control breaks to the code after this block while id still holds the ID
    // that failed.
    missingId: {
      id = R.id.deleteLayout;
      FrameLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.fullscreenContainer;
      ConstraintLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.gridLayout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      // The background images are checked in numeric order; a layout missing gridLayoutRawBg3, for
      // example, gets through Bg1 and Bg2 and then reports gridLayoutRawBg3.
      id = R.id.gridLayoutRawBg1;
      ImageView gridLayoutRawBg1 = ViewBindings.findChildViewById(rootView, id);
      if (gridLayoutRawBg1 == null) {
        break missingId;
      }

      id = R.id.gridLayoutRawBg2;
      ImageView gridLayoutRawBg2 = ViewBindings.findChildViewById(rootView, id);
      if (gridLayoutRawBg2 == null) {
        break missingId;
      }

      id = R.id.gridLayoutRawBg3;
      ImageView gridLayoutRawBg3 = ViewBindings.findChildViewById(rootView, id);
      if (gridLayoutRawBg3 == null) {
        break missingId;
      }

      id = R.id.gridLayoutRawBg4;
      ImageView gridLayoutRawBg4 = ViewBindings.findChildViewById(rootView, id);
      if (gridLayoutRawBg4 == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.titleBar;
      // The generic lookup result is cast on assignment, so a view with this ID but another class
      // raises ClassCastException instead of taking the missing-view path.
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.titleName;
      TextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.vProfileBg;
      View vProfileBg = ViewBindings.findChildViewById(rootView, id);
      if (vProfileBg == null) {
        break missingId;
      }

      id = R.id.wallAction;
      LinearLayout wallAction = ViewBindings.findChildViewById(rootView, id);
      if (wallAction == null) {
        break missingId;
      }

      id = R.id.wallActionSticker;
      ImageView wallActionSticker = ViewBindings.findChildViewById(rootView, id);
      if (wallActionSticker == null) {
        break missingId;
      }

      id = R.id.wallActionText;
      DynaTextView wallActionText = ViewBindings.findChildViewById(rootView, id);
      if (wallActionText == null) {
        break missingId;
      }

      id = R.id.wallContent;
      ConstraintLayout wallContent = ViewBindings.findChildViewById(rootView, id);
      if (wallContent == null) {
        break missingId;
      }

      id = R.id.wallDesc;
      DynaTextView wallDesc = ViewBindings.findChildViewById(rootView, id);
      if (wallDesc == null) {
        break missingId;
      }

      id = R.id.wallEditDesc;
      TextView wallEditDesc = ViewBindings.findChildViewById(rootView, id);
      if (wallEditDesc == null) {
        break missingId;
      }

      id = R.id.wallGridAnchor;
      View wallGridAnchor = ViewBindings.findChildViewById(rootView, id);
      if (wallGridAnchor == null) {
        break missingId;
      }

      id = R.id.wallScroll;
      NestedScrollView wallScroll = ViewBindings.findChildViewById(rootView, id);
      if (wallScroll == null) {
        break missingId;
      }

      // Built only after all nineteen IDs resolve; the root must be a FrameLayout or this cast
      // fails.
      return new FragmentRecordWallNewBinding((FrameLayout) rootView, deleteLayout,
          fullscreenContainer, gridLayout, gridLayoutRawBg1, gridLayoutRawBg2, gridLayoutRawBg3,
          gridLayoutRawBg4, ivDelete, titleBar, titleName, vProfileBg, wallAction,
          wallActionSticker, wallActionText, wallContent, wallDesc, wallEditDesc, wallGridAnchor,
          wallScroll);
    }
    // Converts the ID that failed into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally.
    return null;
  }
}
