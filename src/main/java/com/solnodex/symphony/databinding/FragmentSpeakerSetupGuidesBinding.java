/*
 * Binds the speaker-setup guides layout, a LinearLayout root holding a next TextView, a
 * RecyclerView and a DynaTitleBarView. Both inflate overloads lead to bind, which resolves the
 * three children by id in order and returns the holder, or reports the id of the first one
 * missing.
 */
package com.solnodex.symphony.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solnodex.common.ui.titlebar.DynaTitleBarView;
import com.solnodex.symphony.R;

import unnamed.CastErrorThrower;

public final class FragmentSpeakerSetupGuidesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView next;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DynaTitleBarView titleBar;

  /**
   * Views are stored as given; bind is the path that ensures each one was found.
   */
  public FragmentSpeakerSetupGuidesBinding(@NonNull LinearLayout rootView, @NonNull TextView next,
      @NonNull RecyclerView recyclerView, @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.next = next;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerSetupGuidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerSetupGuidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by hand below, so the returned
    // root stays the layout's own.
    View root = inflater.inflate(R.layout.fragment_speaker_setup_guides, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSpeakerSetupGuidesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go next, recyclerView, titleBar; for a layout lacking recyclerView the message
      // names recyclerView and titleBar is never searched.
      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      DynaTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentSpeakerSetupGuidesBinding((LinearLayout) rootView, next, recyclerView,
          titleBar);
    }
    // The id is turned into its full resource name from the root's resources, so the message shows
    // a name rather than a number.
    CastErrorThrower.throwError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
