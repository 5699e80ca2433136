/*
 * Binds R.layout.layout_track_assis to a LinearLayout root and two required child views, track1
 * and track2. inflate creates the tree and hands its root to bind, which finds both children by ID
 * in order. Both are kept as plain View references.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class LayoutTrackAssisBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View track1;

  @NonNull
  public final View track2;

  public LayoutTrackAssisBinding(@NonNull LinearLayout root, @NonNull View track1,
      @NonNull View track2) {
    this.root = root;
    this.track1 = track1;
    this.track2 = track2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutTrackAssisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static LayoutTrackAssisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_track_assis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrackAssisBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break after a failed track2 search leaves id as
    // R.id.track2 for the message.
    missingId: {
      id = R.id.track1;
      // Typed as View, so any view class carrying this ID satisfies the lookup.
      View track1 = ViewBindings.findChildViewById(rootView, id);
      if (track1 == null) {
        break missingId;
      }

      id = R.id.track2;
      View track2 = ViewBindings.findChildViewById(rootView, id);
      if (track2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new LayoutTrackAssisBinding((LinearLayout) rootView, track1, track2);
    }
    // Reached only through a break; the null return runs only if fail returns normally.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
