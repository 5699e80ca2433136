/*
 * Gives typed, final access to the root FrameLayout of the activity_release_scan layout and to
 * thirty of its children, including a CameraX PreviewView, a Lottie animation view and several
 * project-specific views. Both inflate overloads create the view tree and hand its root to bind.
 * bind searches for each child by id in field order, stops at the first one it cannot find and
 * reports that id by its resource name. The constructor runs only after every lookup has produced
 * a view, and the instance keeps nothing but these references, fixed for its lifetime.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;
import com.solnodex.symphony.knowledge.scan.ReleaseCoverScanMaskView;
import com.solnodex.symphony.widget.RoundedFrameLayout;

import unnamed.CastErrorThrower;

public final class ActivityReleaseScanBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot. bind casts the inflated root to FrameLayout, so the layout
   * file must keep a FrameLayout or subclass at its top.
   */
  public final FrameLayout rootView;

  public final FrameLayout albumScanAnimation;

  public final ImageView albumScanLine;

  public final FrameLayout barcodeScanContainer;

  public final LinearLayout bottomActionsContainer;

  public final ImageView btnAlbum;

  public final DynaTextView btnCancelRecognize;

  public final ImageView btnCapture;

  public final FrameLayout captureButtonsContainer;

  /**
   * Lottie's animation view. bind requires a LottieAnimationView or subclass under this id, since
   * the found view is cast to that type.
   */
  public final LottieAnimationView coverScanAnimation;

  public final FrameLayout coverScanContainer;

  /**
   * Project view type; the lookup in bind only succeeds for a view of this class or a subclass.
   */
  public final ReleaseCoverScanMaskView coverScanMask;

  public final FrameLayout coverScanScrim;

  public final LinearLayout failureActions;

  public final FrameLayout failureActionsContainer;

  public final DynaTextView failureRescan;

  public final DynaTextView failureSearch;

  public final ImageView ivFlashlight;

  public final ImageView ivSelectedPreview;

  public final RoundedFrameLayout longScanTip;

  /**
   * CameraX widget that displays a camera preview; like every field it is non-null once bind has
   * returned an instance.
   */
  public final PreviewView previewView;

  public final LinearLayout rescanFeedback;

  public final LinearLayout searchContainer;

  public final ConstraintLayout searchFailureContainer;

  public final DynaTextView tabBarcode;

  public final LinearLayout tabContainer;

  public final DynaTextView tabCover;

  public final DynaTitleBarView titleBar;

  public final DynaTextView tvCoverScanTip;

  /**
   * Declared as a plain TextView, unlike the DynaTextView fields, so bind accepts any TextView
   * under this id.
   */
  public final TextView tvFailure;

  public final DynaTextView tvSearchMessage;

  /**
   * Takes thirty-one views positionally and stores them without checks. Many share a type, so two
   * swapped FrameLayout or DynaTextView arguments would still compile; bind passes them in the
   * same order as the fields.
   */
  public ActivityReleaseScanBinding(FrameLayout rootView,
      FrameLayout albumScanAnimation, ImageView albumScanLine,
      FrameLayout barcodeScanContainer, LinearLayout bottomActionsContainer,
      ImageView btnAlbum, DynaTextView btnCancelRecognize,
      ImageView btnCapture, FrameLayout captureButtonsContainer,
      LottieAnimationView coverScanAnimation, FrameLayout coverScanContainer,
      ReleaseCoverScanMaskView coverScanMask, FrameLayout coverScanScrim,
      LinearLayout failureActions, FrameLayout failureActionsContainer,
      DynaTextView failureRescan, DynaTextView failureSearch,
      ImageView ivFlashlight, ImageView ivSelectedPreview,
      RoundedFrameLayout longScanTip, PreviewView previewView,
      LinearLayout rescanFeedback, LinearLayout searchContainer,
      ConstraintLayout searchFailureContainer, DynaTextView tabBarcode,
      LinearLayout tabContainer, DynaTextView tabCover,
      DynaTitleBarView titleBar, DynaTextView tvCoverScanTip,
      TextView tvFailure, DynaTextView tvSearchMessage) {
    this.rootView = rootView;
    this.albumScanAnimation = albumScanAnimation;
    this.albumScanLine = albumScanLine;
    this.barcodeScanContainer = barcodeScanContainer;
    this.bottomActionsContainer = bottomActionsContainer;
    this.btnAlbum = btnAlbum;
    this.btnCancelRecognize = btnCancelRecognize;
    this.btnCapture = btnCapture;
    this.captureButtonsContainer = captureButtonsContainer;
    this.coverScanAnimation = coverScanAnimation;
    this.coverScanContainer = coverScanContainer;
    this.coverScanMask = coverScanMask;
    this.coverScanScrim = coverScanScrim;
    this.failureActions = failureActions;
    this.failureActionsContainer = failureActionsContainer;
    this.failureRescan = failureRescan;
    this.failureSearch = failureSearch;
    this.ivFlashlight = ivFlashlight;
    this.ivSelectedPreview = ivSelectedPreview;
    this.longScanTip = longScanTip;
    this.previewView = previewView;
    this.rescanFeedback = rescanFeedback;
    this.searchContainer = searchContainer;
    this.searchFailureContainer = searchFailureContainer;
    this.tabBarcode = tabBarcode;
    this.tabContainer = tabContainer;
    this.tabCover = tabCover;
    this.titleBar = titleBar;
    this.tvCoverScanTip = tvCoverScanTip;
    this.tvFailure = tvFailure;
    this.tvSearchMessage = tvSearchMessage;
  }

  @Override
  public FrameLayout getRoot() {
    // Returns the covariant FrameLayout type rather than View, so callers need no cast to use
    // FrameLayout methods.
    return rootView;
  }

  public static ActivityReleaseScanBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  public static ActivityReleaseScanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater generate layout params for the root even though
    // attachToRoot is false. Attaching is done separately below, so the view is never added twice.
    View root = inflater.inflate(R.layout.activity_release_scan, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReleaseScanBinding bind(View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just searched for,
    // so the code after the block knows which child was missing. Control never falls out of the
    // block normally, because it ends in a return.
    missingId: {
      id = R.id.albumScanAnimation;
      // findChildViewById searches the root's descendants and returns null when no view has this
      // id. The assignment casts the result, so a view of the wrong class throws
      // ClassCastException rather than counting as missing.
      FrameLayout albumScanAnimation = ViewBindings.findChildViewById(rootView, id);
      if (albumScanAnimation == null) {
        break missingId;
      }

      id = R.id.albumScanLine;
      ImageView albumScanLine = ViewBindings.findChildViewById(rootView, id);
      if (albumScanLine == null) {
        break missingId;
      }

      id = R.id.barcodeScanContainer;
      FrameLayout barcodeScanContainer = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanContainer == null) {
        break missingId;
      }

      id = R.id.bottomActionsContainer;
      LinearLayout bottomActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsContainer == null) {
        break missingId;
      }

      id = R.id.btnAlbum;
      ImageView btnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btnCancelRecognize;
      DynaTextView btnCancelRecognize = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelRecognize == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.captureButtonsContainer;
      FrameLayout captureButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (captureButtonsContainer == null) {
        break missingId;
      }

      id = R.id.coverScanAnimation;
      LottieAnimationView coverScanAnimation = ViewBindings.findChildViewById(rootView, id);
      if (coverScanAnimation == null) {
        break missingId;
      }

      id = R.id.coverScanContainer;
      FrameLayout coverScanContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverScanContainer == null) {
        break missingId;
      }

      id = R.id.coverScanMask;
      // Only a ReleaseCoverScanMaskView or subclass passes this lookup; a plain view with the same
      // id fails the cast on assignment.
      ReleaseCoverScanMaskView coverScanMask = ViewBindings.findChildViewById(rootView, id);
      if (coverScanMask == null) {
        break missingId;
      }

      id = R.id.coverScanScrim;
      FrameLayout coverScanScrim = ViewBindings.findChildViewById(rootView, id);
      if (coverScanScrim == null) {
        break missingId;
      }

      id = R.id.failureActions;
      LinearLayout failureActions = ViewBindings.findChildViewById(rootView, id);
      if (failureActions == null) {
        break missingId;
      }

      id = R.id.failureActionsContainer;
      FrameLayout failureActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (failureActionsContainer == null) {
        break missingId;
      }

      id = R.id.failureRescan;
      DynaTextView failureRescan = ViewBindings.findChildViewById(rootView, id);
      if (failureRescan == null) {
        break missingId;
      }

      id = R.id.failureSearch;
      DynaTextView failureSearch = ViewBindings.findChildViewById(rootView, id);
      if (failureSearch == null) {
        break missingId;
      }

      id = R.id.ivFlashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.ivSelectedPreview;
      ImageView ivSelectedPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedPreview == null) {
        break missingId;
      }

      id = R.id.longScanTip;
      RoundedFrameLayout longScanTip = ViewBindings.findChildViewById(rootView, id);
      if (longScanTip == null) {
        break missingId;
      }

      id = R.id.previewView;
      // The camera preview widget is required like every other child; a layout without it makes
      // bind report previewView by name.
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rescanFeedback;
      LinearLayout rescanFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rescanFeedback == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchFailureContainer;
      ConstraintLayout searchFailureContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchFailureContainer == null) {
        break missingId;
      }

      id = R.id.tabBarcode;
      DynaTextView tabBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tabBarcode == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabCover;
      DynaTextView tabCover = ViewBindings.findChildViewById(rootView, id);
      if (tabCover == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCoverScanTip;
      DynaTextView tvCoverScanTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCoverScanTip == null) {
        break missingId;
      }

      id = R.id.tvFailure;
      TextView tvFailure = ViewBindings.findChildViewById(rootView, id);
      if (tvFailure == null) {
        break missingId;
      }

      id = R.id.tvSearchMessage;
      DynaTextView tvSearchMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchMessage == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeed. bind never checks the root's type before
      // this point, so the FrameLayout cast throws ClassCastException if the root is another type.
      return new ActivityReleaseScanBinding((FrameLayout) rootView, albumScanAnimation,
          albumScanLine, barcodeScanContainer, bottomActionsContainer, btnAlbum,
          btnCancelRecognize, btnCapture, captureButtonsContainer, coverScanAnimation,
          coverScanContainer, coverScanMask, coverScanScrim, failureActions, failureActionsContainer,
          failureRescan, failureSearch, ivFlashlight, ivSelectedPreview, longScanTip, previewView,
          rescanFeedback, searchContainer, searchFailureContainer, tabBarcode, tabContainer,
          tabCover, titleBar, tvCoverScanTip, tvFailure, tvSearchMessage);
    }
    // Resolves the numeric id to a name of the form package:id/tvSearchMessage, so the message
    // names the absent view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwError("Missing required view with ID: ".concat(missingId));
    // Reached only if CastErrorThrower.throwError returns normally, in which case the caller gets
    // null instead of a binding.
    return null;
  }
}
