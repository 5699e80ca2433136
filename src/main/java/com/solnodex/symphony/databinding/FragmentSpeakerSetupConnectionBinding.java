/*
 * Binds the speaker-setup connection layout: a ConstraintLayout root with a LinearLayout success
 * panel, next and progress-text views, a CircleProgressBar, a speaker image and a
 * DynaTitleBarView. The inflate overloads build the tree from fragment_speaker_setup_connection
 * and pass the root to bind, which checks six children in a fixed order and builds the holder only
 * when each one is present.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentSpeakerSetupConnectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound as a LinearLayout, so the element with this id must be a LinearLayout or subclass;
   * because findChildViewById returns a generic type, a mismatch shows up as a ClassCastException
   * at the assignment in bind rather than as a null.
   */
  @NonNull
  public final LinearLayout connectSuccess;

  @NonNull
  public final TextView next;

  @NonNull
  public final CircleProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final DynaTitleBarView titleBar;

  public FragmentSpeakerSetupConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout connectSuccess, @NonNull TextView next,
      @NonNull CircleProgressBar progressBar, @NonNull TextView progressText,
      @NonNull ImageView speakerImage, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.connectSuccess = connectSuccess;
    this.next = next;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.speakerImage = speakerImage;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerSetupConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it with
   * addView.
   */
  @NonNull
  public static FragmentSpeakerSetupConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_speaker_setup_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSpeakerSetupConnectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a null result breaks out with that id; if
    // progressBar is missing, for instance, connectSuccess and next were found and the message
    // names progressBar.
    missingId: {
      id = R.id.connectSuccess;
      LinearLayout connectSuccess = ViewBindings.findChildViewById(rootView, id);
      if (connectSuccess == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircleProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.speakerImage;
      ImageView speakerImage = ViewBindings.findChildViewById(rootView, id);
      if (speakerImage == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with a different root type fails here with
      // ClassCastException even though all six children were found.
      return new FragmentSpeakerSetupConnectionBinding((ConstraintLayout) rootView, connectSuccess,
          next, progressBar, progressText, speakerImage, titleBar);
    }
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
