/*
 * Binds the speaker management layout to its title bar, its list and its add-speaker text view.
 * inflate loads the layout and hands the inflated top view to bind, and bind can also be called
 * directly on an existing tree. Each child is found by id under the root, in the order
 * addNewSpeaker, recyclerView, titleBar. The first one that is absent is reported by resource name
 * instead of an object being built.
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

public final class ActivitySpeakerManageBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addNewSpeaker;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DynaTitleBarView titleBar;

  public ActivitySpeakerManageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addNewSpeaker, @NonNull RecyclerView recyclerView,
      @NonNull DynaTitleBarView titleBar) {
    this.rootView = rootView;
    this.addNewSpeaker = addNewSpeaker;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpeakerManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpeakerManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root stays the layout's top view. Attaching is done afterwards only
    // on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_speaker_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpeakerManageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If both recyclerView and titleBar are absent, the block exits at recyclerView, and titleBar
    // is never searched or reported.
    missingId: {
      id = R.id.addNewSpeaker;
      TextView addNewSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (addNewSpeaker == null) {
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

      return new ActivitySpeakerManageBinding((LinearLayout) rootView, addNewSpeaker, recyclerView,
          titleBar);
    }
    // Produces a name such as com.solnodex.symphony:id/titleBar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    CastErrorThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
