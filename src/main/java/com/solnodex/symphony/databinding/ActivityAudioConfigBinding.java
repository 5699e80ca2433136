/*
 * Binds the audio config layout to typed view references. inflate builds it from
 * R.layout.activity_audio_config, and bind finds one RecyclerView by id, while the root
 * LinearLayout fills both rootView and container. If the RecyclerView is missing, its resource
 * name goes into the message passed to CastErrorThrower.fail.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

@SuppressWarnings("all")
public final class ActivityAudioConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView audioConfigGuideRecycleView;

  /**
   * Same object as rootView; bind fills it by casting the root, not by lookup.
   */
  @NonNull
  public final LinearLayout container;

  public ActivityAudioConfigBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView audioConfigGuideRecycleView, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.audioConfigGuideRecycleView = audioConfigGuideRecycleView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the returned view is the layout's root; attachToParent true needs a
   * non-null parent for addView.
   */
  @NonNull
  public static ActivityAudioConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_audio_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAudioConfigBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_config_guide_recycle_view;
      RecyclerView audioConfigGuideRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (audioConfigGuideRecycleView == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeded, so a missing RecyclerView is reported
      // before a wrong root type could throw ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      return new ActivityAudioConfigBinding((LinearLayout) rootView, audioConfigGuideRecycleView,
          container);
    }
    // Only reachable from the break, when id is R.id.audio_config_guide_recycle_view.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
