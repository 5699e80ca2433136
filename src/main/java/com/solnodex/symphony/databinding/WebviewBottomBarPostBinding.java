/*
 * Binds a bottom-bar layout that is merged into a caller-given parent: two Guidelines, a collect
 * container with a count text, a Lottie icon and a gray ImageView, and a like container with a
 * count text and a Lottie icon. inflate adds the layout's views to parent and binds parent itself,
 * so rootView is that parent. bind resolves all nine children by id in a fixed order and builds
 * the binding only when none is missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.solnodex.common.ui.typography.DynaTextView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class WebviewBottomBarPostBinding implements ViewBinding {
  /**
   * This is the caller's parent, not a view from the layout, because inflate binds the container
   * the layout was merged into.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final Guideline guideline33;

  @NonNull
  public final Guideline guideline66;

  @NonNull
  public final LinearLayout noteCollectContainer;

  @NonNull
  public final DynaTextView noteCollectCount;

  @NonNull
  public final LottieAnimationView noteCollectIcon;

  @NonNull
  public final ImageView noteCollectIconGray;

  @NonNull
  public final LinearLayout noteLikeContainer;

  @NonNull
  public final DynaTextView noteLikeCount;

  @NonNull
  public final LottieAnimationView noteLikeIcon;

  public WebviewBottomBarPostBinding(@NonNull View rootView, @NonNull Guideline guideline33,
      @NonNull Guideline guideline66, @NonNull LinearLayout noteCollectContainer,
      @NonNull DynaTextView noteCollectCount, @NonNull LottieAnimationView noteCollectIcon,
      @NonNull ImageView noteCollectIconGray, @NonNull LinearLayout noteLikeContainer,
      @NonNull DynaTextView noteLikeCount, @NonNull LottieAnimationView noteLikeIcon) {
    this.rootView = rootView;
    this.guideline33 = guideline33;
    this.guideline66 = guideline66;
    this.noteCollectContainer = noteCollectContainer;
    this.noteCollectCount = noteCollectCount;
    this.noteCollectIcon = noteCollectIcon;
    this.noteCollectIconGray = noteCollectIconGray;
    this.noteLikeContainer = noteLikeContainer;
    this.noteLikeCount = noteLikeCount;
    this.noteLikeIcon = noteLikeIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewBottomBarPostBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A runtime null check sits behind the @NonNull annotation. parent is required because the
    // layout is inflated into it and then used as the root.
    if (parent == null) {
      CastErrorThrower.throwNullPointer("parent");
      return null;
    }
    // Attaching to a non-null root adds the views to parent, so the following bind finds them
    // among parent's descendants.
    inflater.inflate(R.layout.webview_bottom_bar_post, parent);
    return bind(parent);
  }

  @NonNull
  public static WebviewBottomBarPostBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // For instance, if note_collect_icon_gray is absent, the five lookups before it succeed and id
    // is R.id.note_collect_icon_gray when the block breaks.
    missingId: {
      id = R.id.guideline_33;
      // findChildViewById returns null when no view below the root carries the id. A matching id
      // on a view of another class throws ClassCastException on this assignment instead of
      // reaching the break.
      Guideline guideline33 = ViewBindings.findChildViewById(rootView, id);
      if (guideline33 == null) {
        break missingId;
      }

      id = R.id.guideline_66;
      Guideline guideline66 = ViewBindings.findChildViewById(rootView, id);
      if (guideline66 == null) {
        break missingId;
      }

      id = R.id.note_collect_container;
      LinearLayout noteCollectContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectContainer == null) {
        break missingId;
      }

      id = R.id.note_collect_count;
      DynaTextView noteCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectCount == null) {
        break missingId;
      }

      id = R.id.note_collect_icon;
      LottieAnimationView noteCollectIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectIcon == null) {
        break missingId;
      }

      id = R.id.note_collect_icon_gray;
      ImageView noteCollectIconGray = ViewBindings.findChildViewById(rootView, id);
      if (noteCollectIconGray == null) {
        break missingId;
      }

      id = R.id.note_like_container;
      LinearLayout noteLikeContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteLikeContainer == null) {
        break missingId;
      }

      id = R.id.note_like_count;
      DynaTextView noteLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (noteLikeCount == null) {
        break missingId;
      }

      id = R.id.note_like_icon;
      LottieAnimationView noteLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteLikeIcon == null) {
        break missingId;
      }

      // The arguments follow the constructor's order. rootView is passed unchanged, with no cast,
      // because the root field is a plain View.
      return new WebviewBottomBarPostBinding(rootView, guideline33, guideline66,
          noteCollectContainer, noteCollectCount, noteCollectIcon, noteCollectIconGray,
          noteLikeContainer, noteLikeCount, noteLikeIcon);
    }
    // getResourceName converts the id left by the break into a name of the form
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
