/*
 * Holds the views of the connection-failure layout: a LinearLayout root with two text views, a
 * speaker image and a DynaTitleBarView. inflate creates the tree and calls bind, which finds the
 * four children by id in order and returns the holder, or reports the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentSpeakerSetupConnectionFailureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The same id is bound as a LinearLayout in the connection binding; in this layout the view with
   * that id must be a TextView.
   */
  @NonNull
  public final TextView connectSuccess;

  @NonNull
  public final TextView reconnect;

  @NonNull
  public final ImageView speakerImage;

  @NonNull
  public final DynaTitleBarView titleBar;

  public FragmentSpeakerSetupConnectionFailureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView connectSuccess, @NonNull TextView reconnect,
      @NonNull ImageView speakerImage, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.connectSuccess = connectSuccess;
    this.reconnect = reconnect;
    this.speakerImage = speakerImage;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: with no parent, the root stays detached and gets no parent layout params.
   */
  @NonNull
  public static FragmentSpeakerSetupConnectionFailureBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerSetupConnectionFailureBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind; the manual addView
    // below attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_speaker_setup_connection_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSpeakerSetupConnectionFailureBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block turns any failed lookup into a jump to the error step, with id naming the
    // child that was missing.
    missingId: {
      id = R.id.connectSuccess;
      TextView connectSuccess = ViewBindings.findChildViewById(rootView, id);
      if (connectSuccess == null) {
        break missingId;
      }

      id = R.id.reconnect;
      TextView reconnect = ViewBindings.findChildViewById(rootView, id);
      if (reconnect == null) {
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

      // All four children are non-null by this point; the cast requires the root to be a
      // LinearLayout.
      return new FragmentSpeakerSetupConnectionFailureBinding((LinearLayout) rootView,
          connectSuccess, reconnect, speakerImage, titleBar);
    }
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
