/*
 * Binds the speaker-finding layout, a ConstraintLayout root with ten required children: text
 * views, images, a plain background view, a constraint Group, a CircleProgressBar and a
 * DynaTitleBarView. inflate creates the tree and calls bind, which looks up each child by id in
 * declaration order and builds the holder only when all ten are found; otherwise it reports the id
 * at which it stopped. Callers then use the final fields directly.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentSpeakerFindingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView addNewSpeaker;

  @NonNull
  public final ImageView animatedAppName;

  /**
   * Bound as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View animatedBackground;

  /**
   * A ConstraintLayout Group refers to other views by id, and visibility set on it applies to
   * those views; it is still required here like any other child.
   */
  @NonNull
  public final Group buttonGroup;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconTarget;

  @NonNull
  public final CircleProgressBar progressBar;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tips;

  @NonNull
  public final DynaTitleBarView titleBar;

  /**
   * Parameter order matches bind's return call; swapping two arguments of the same type, such as
   * text and tips, would still compile but wire the fields to the wrong views.
   */
  public FragmentSpeakerFindingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addNewSpeaker, @NonNull ImageView animatedAppName,
      @NonNull View animatedBackground, @NonNull Group buttonGroup, @NonNull ImageView icon,
      @NonNull ImageView iconTarget, @NonNull CircleProgressBar progressBar, @NonNull TextView text,
      @NonNull TextView tips, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.addNewSpeaker = addNewSpeaker;
    this.animatedAppName = animatedAppName;
    this.animatedBackground = animatedBackground;
    this.buttonGroup = buttonGroup;
    this.icon = icon;
    this.iconTarget = iconTarget;
    this.progressBar = progressBar;
    this.text = text;
    this.tips = tips;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerFindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerFindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, which bind needs to
    // cast and search.
    View root = inflater.inflate(R.layout.fragment_speaker_finding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSpeakerFindingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addNewSpeaker;
      TextView addNewSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (addNewSpeaker == null) {
        break missingId;
      }

      id = R.id.animatedAppName;
      ImageView animatedAppName = ViewBindings.findChildViewById(rootView, id);
      if (animatedAppName == null) {
        break missingId;
      }

      id = R.id.animatedBackground;
      View animatedBackground = ViewBindings.findChildViewById(rootView, id);
      if (animatedBackground == null) {
        break missingId;
      }

      id = R.id.buttonGroup;
      Group buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      // This child uses the platform id android.R.id.icon rather than an app id, so the layout
      // must declare it as @android:id/icon for the lookup to succeed.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconTarget;
      ImageView iconTarget = ViewBindings.findChildViewById(rootView, id);
      if (iconTarget == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircleProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Likewise, the field text is found under the platform id android.R.id.text1, not under an
      // id named text.
      id = android.R.id.text1;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentSpeakerFindingBinding((ConstraintLayout) rootView, addNewSpeaker,
          animatedAppName, animatedBackground, buttonGroup, icon, iconTarget, progressBar, text,
          tips, titleBar);
    }
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
