/*
 * Wraps the speaker setup layout, which exposes only its ConstraintLayout root and no id-bearing
 * children. inflate loads the layout and then hands its top view to bind. bind only rejects a null
 * view and casts it.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class ActivitySpeakerSetupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ActivitySpeakerSetupBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakerSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakerSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_speaker_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakerSetupBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only validation before the cast.
    if (rootView == null) {
      CastErrorThrower.throwNullPointer("rootView");
      return null;
    }

    // Throws ClassCastException if the layout's top view is not a ConstraintLayout.
    return new ActivitySpeakerSetupBinding((ConstraintLayout) rootView);
  }
}
